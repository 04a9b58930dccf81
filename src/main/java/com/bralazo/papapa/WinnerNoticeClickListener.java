/*
 * A tap on the winner notice opens BANNER_URL in a web page, resets the winner-shown state and
 * hides the notice view.
 */
package com.bralazo.papapa;

import android.view.View;

import com.bralazo.papapa.config.Constants;

final class WinnerNoticeClickListener implements android.view.View.OnClickListener {

	WinnerNoticeClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.openWebPage(Constants.BANNER_URL, true);
		MainActivity.resetWinnerShown(activity);
		activity.winnerView.setVisibility(View.GONE);
	}

	final MainActivity activity;
}
