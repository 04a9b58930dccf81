package com.bralazo.papapa;

import android.view.View;

final class DetailErrorReloadListener implements View.OnClickListener {
	final DetailActivity activity;

	DetailErrorReloadListener(DetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * Reload button of the error view: reloads product and round status through DetailActivity.refreshAll.
	 */
	@Override
	public final void onClick(View v) {
		DetailActivity.refreshAll(activity);
	}
}
