package com.bralazo.papapa;

import android.view.View;

import com.bralazo.papapa.model.ActivityDetail;

final class RecordClickListener implements View.OnClickListener {

	private final DetailActivity activity;

	private final ActivityDetail.ProductSpec item;

	RecordClickListener(final DetailActivity activity, final ActivityDetail.ProductSpec item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(final View v) {
		// Weight goes in as its decimal string; size name and image URL pass through as given.
		DetailActivity.openUserCenter(activity, "" + item.getWeight(), item.getSizeName(), item.getImageUrl());
	}
}
