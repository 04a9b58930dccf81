package com.bralazo.papapa;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {

	private final DetailActivity activity;

	RetryClickListener(final DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		// Same action as ReloadClickListener: reloads the product from scratch.
		DetailActivity.refreshAll(activity);
	}
}
