package com.bralazo.papapa;

import android.view.View;

final class DetailShareClickListener implements View.OnClickListener {

	private final DetailActivity activity;

	DetailShareClickListener(final DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		// Delegates to showShareDialog; the clicked view is not used.
		DetailActivity.showShareDialog(activity);
	}
}
