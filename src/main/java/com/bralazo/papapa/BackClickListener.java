package com.bralazo.papapa;

import android.view.View;

/**
 * Title back button of DetailActivity: closes the screen, as the back key does.
 */
final class BackClickListener implements View.OnClickListener {

	private final DetailActivity activity;

	BackClickListener(final DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.finish();
	}
}
