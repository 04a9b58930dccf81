/*
 * Click handler whose only action is to dismiss its NumberPickerDialog.
 */
package com.bralazo.papapa;

import android.view.View;

final class NumberPickerDismissListener implements View.OnClickListener {
	final NumberPickerDialog dialog;
	
	NumberPickerDismissListener(NumberPickerDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
