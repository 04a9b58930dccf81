package com.bralazo.papapa;

import android.view.View;

final class ReloadClickListener2 implements View.OnClickListener {
	final ODWebActivity activity;
	
	ReloadClickListener2(ODWebActivity activity){
		this.activity = activity;
	}	

	@Override
	public void onClick(View v) {
		activity.pullRefreshView.getRefreshableView().reload();
	}
}
