/*
 * Click handler that calls DetailActivity.refreshAll, the same call ViewRefreshClickListener
 * makes.
 */
package com.bralazo.papapa;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {

	private final DetailActivity activity;

	ReloadClickListener(final DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		// Reloads the whole product.
		DetailActivity.refreshAll(activity);
	}
}
