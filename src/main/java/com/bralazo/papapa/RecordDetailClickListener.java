/*
 * Calls requestUserNumbers for the record's winner. It passes the winner's uid as a string
 * together with the activity's current proId and roundId.
 */
package com.bralazo.papapa;

import android.view.View;

import com.bralazo.papapa.model.RoundStatus;

final class RecordDetailClickListener implements View.OnClickListener {

	private final DetailActivity activity;

	private final RoundStatus.Winner winner;

	RecordDetailClickListener(final DetailActivity activity, final RoundStatus.Winner winner) {
		this.activity = activity;
		this.winner = winner;
	}

	@Override
	public void onClick(final View v) {
		DetailActivity.requestUserNumbers(activity, "" + winner.getUid(), activity.proId, activity.roundId);
	}
}
