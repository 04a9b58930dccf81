package com.bralazo.papapa;

import android.view.View;

/**
 * Delegates to prepareShare; the clicked view is not used.
 */
final class DetailClickListener2 implements View.OnClickListener {

	private final DetailActivity activity;

	DetailClickListener2(final DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		DetailActivity.showShareDialog(activity);
	}
}
