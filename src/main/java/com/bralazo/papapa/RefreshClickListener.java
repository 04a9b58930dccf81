/*
 * Click handler that reloads the activity's content by calling its refresh method.
 */
package com.bralazo.papapa;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
	final ODWebActivity activity;
	
	RefreshClickListener(ODWebActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.refresh();		
	}
	
}
