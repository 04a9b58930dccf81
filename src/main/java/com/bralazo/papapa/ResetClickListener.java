/*
 * Switches the detail screen to a fresh round. It clears both loaded flags, shows the loading
 * dialog, empties roundId and requests round info for joinCount. It then trims the record list
 * back to a placeholder and clears the record cursor before the record reload check below.
 */
package com.bralazo.papapa;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {

	private final DetailActivity activity;

	ResetClickListener(final DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {

		DetailActivity.resetProductLoaded(activity);
		DetailActivity.resetRoundStatusLoaded(activity);
		activity.loadingDialog.show();
		activity.roundId = "";
		DetailActivity.reloadRoundInfo(activity, activity.userId, activity.proId, "" + activity.joinCount);
		// Only lists with more than one entry are reset; a single entry is left in place.
		if (activity.records != null && activity.records.size() > 1) {
			activity.records.clear();
			activity.timeText.setText("");
			activity.addPlaceholderRecord();
			activity.recordAdapter.notifyDataSetChanged();
		}
		DetailActivity.clearRecordCursor(activity);
		// recordCursor 0 or joinCount -1 skips the record reload.
		if (activity.recordCursor != 0 && activity.joinCount != -1) {
			DetailActivity.reloadRoundStatus(activity, activity.userId, activity.proId, "" + activity.joinCount, 3);
		}
	}
}
