/*
 * Click handler that calls the page's JavaScript function named by the activity's rightCallback
 * with no arguments, reading the name at click time.
 */
package com.bralazo.papapa;

import android.view.View;

final class CallbackClickListener implements View.OnClickListener {
	final ODWebActivity activity;
	
	CallbackClickListener(ODWebActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String script = "javascript:" + activity.rightCallback + "()";
		activity.evaluateJs(script);
	}
}
