/*
 * Starts a buy attempt. It makes duobaoButton unclickable, shows the loading dialog, and reloads
 * round status for the current round with 5 as the last argument.
 */
package com.bralazo.papapa;

import android.view.View;

final class SubmitClickListener implements View.OnClickListener {

	private final DetailActivity activity;

	SubmitClickListener(final DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.duobaoButton.setClickable(false);
		activity.loadingDialog.show();
		DetailActivity.reloadRoundStatus(activity, activity.userId, activity.proId, activity.roundId, 5);
	}
}
