/*
 * Closes MyBuyLogActivity when its back view is tapped.
 */
package com.bralazo.papapa;

import android.view.View;

final class MyBuyLogBackClickListener implements android.view.View.OnClickListener {

	MyBuyLogBackClickListener(MyBuyLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}

	final MyBuyLogActivity activity;
}
