package com.bralazo.papapa;

import android.view.View;

import com.bralazo.papapa.model.ActivityDetail;

final class RecordClickListener implements View.OnClickListener {

	private final DetailActivity activity;

	private final ActivityDetail.ProductSpec winner;

	RecordClickListener(final DetailActivity activity, final ActivityDetail.ProductSpec winner) {
		this.activity = activity;
		this.winner = winner;
	}

	@Override
	public void onClick(final View v) {
		// Weight goes in as its decimal string; size name and image URL pass through as given.
		DetailActivity.openUserCenter(activity, "" + winner.getWeight(), winner.getSizeName(), winner.getImageUrl());
	}
}
