/*
 * Opens ProductHistoryActivity for the shown product. It passes proId and roundId from the
 * activity as string extras, and price as the item's price divided by 100.
 */
package com.bralazo.papapa;

import android.content.Intent;
import android.view.View;

import com.bralazo.papapa.model.RoundProduct;

final class HistoryClickListener implements View.OnClickListener {

	private final DetailActivity activity;

	/**
	 * Source of the price extra only; both ids come from the activity.
	 */
	private final RoundProduct item;

	HistoryClickListener(final DetailActivity activity, final RoundProduct item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(final View v) {
		final Intent intent = new Intent(activity, ProductHistoryActivity.class);
		intent.putExtra("proId", "" + activity.proId);
		intent.putExtra("roundId", "" + activity.roundId);
		intent.putExtra("price", item.getPrice() / 100);
		activity.startActivity(intent);
	}
}
