package com.bralazo.papapa;

import android.view.View;

final class DismissClickListener3 implements View.OnClickListener {
	final NumberPickerDialog dialog;
	
	DismissClickListener3(NumberPickerDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
