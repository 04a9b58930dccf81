/*
 * Opens the user center for the winner of a record row. It passes the winner's uid as a string,
 * together with the nickname and figure URL from the stored winner.
 */
package com.bralazo.papapa;

import android.view.View;

import com.bralazo.papapa.model.RoundStatus;

final class RecordClickListener implements View.OnClickListener {

	private final DetailActivity activity;

	private final RoundStatus.Winner winner;

	RecordClickListener(final DetailActivity activity, final RoundStatus.Winner winner) {
		this.activity = activity;
		this.winner = winner;
	}

	@Override
	public void onClick(final View v) {
		DetailActivity.openUserCenter(activity, "" + winner.getUid(), winner.getNickname(), winner.getFigureUrl());
	}
}
