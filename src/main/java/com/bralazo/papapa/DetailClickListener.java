package com.bralazo.papapa;

import android.view.View;

final class DetailClickListener implements View.OnClickListener {
	final DetailActivity activity;

	DetailClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * Any click handled by this listener starts a purchase through DetailActivity.buy.
	 */
	@Override
	public final void onClick(View v) {
		DetailActivity.refreshAll(activity);
	}
}
