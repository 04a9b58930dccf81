package com.bralazo.papapa;

import android.app.Dialog;
import android.view.View;

final class RetryOrderClickListener implements View.OnClickListener {

	private final DetailActivity activity;

	private final Dialog dialog;

	RetryOrderClickListener(final DetailActivity activity, final Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		// joinCount holds the latest round id; it becomes the shown round, so the next buy goes to
		// it. 3 is the same status mode pull-to-refresh uses.
		dialog.dismiss();
		activity.roundId = "" + activity.joinCount;
		DetailActivity.reloadRoundInfo(activity, activity.userId, "" + activity.proId, "" + activity.joinCount);
		DetailActivity.reloadRoundStatus(activity, "" + activity.userId, activity.proId, "" + activity.joinCount, 3);
	}
}
