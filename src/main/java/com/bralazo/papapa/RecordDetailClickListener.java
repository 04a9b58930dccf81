package com.bralazo.papapa;

import android.view.View;

import com.bralazo.papapa.model.ActivityDetail;

final class RecordDetailClickListener implements View.OnClickListener {

	private final DetailActivity activity;

	private final ActivityDetail.ProductSpec item;

	RecordDetailClickListener(final DetailActivity activity, final ActivityDetail.ProductSpec item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(final View v) {
		// Uses the spec's weight as text, with the activity's proId and roundId read at click time
		// rather than at construction.
		DetailActivity.requestUserNumbers(activity, "" + item.getWeight(), activity.proId, activity.roundId);
	}
}
