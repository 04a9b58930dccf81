package com.bralazo.papapa;

import android.view.View;

final class DetailClickListener implements View.OnClickListener {
	final DetailActivity activity;

	DetailClickListener(DetailActivity activity) {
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
