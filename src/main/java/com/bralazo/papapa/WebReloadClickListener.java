/*
 * A click reloads the WebView inside the pull-to-refresh container, without calling the page
 * script.
 */
package com.bralazo.papapa;

import android.view.View;

final class WebReloadClickListener implements View.OnClickListener {
	final ODWebActivity activity;
	
	WebReloadClickListener(ODWebActivity activity){
		this.activity = activity;
	}	

	@Override
	public void onClick(View v) {
		activity.pullRefreshView.getRefreshableView().reload();
	}
}
