/*
 * Click handler that reloads the detail screen through DetailActivity.refreshAll, like
 * ReloadClickListener.
 */
package com.bralazo.papapa;

import android.view.View;

final class ViewRefreshClickListener implements View.OnClickListener {

	private final DetailActivity activity;

	ViewRefreshClickListener(final DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		DetailActivity.refreshAll(activity);
	}
}
