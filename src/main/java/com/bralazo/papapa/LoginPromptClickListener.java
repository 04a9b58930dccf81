/*
 * Starts login for a result with request code 23; other listeners here use 21 and 22.
 */
package com.bralazo.papapa;

import android.view.View;

final class LoginPromptClickListener implements View.OnClickListener {

	private final DetailActivity activity;

	LoginPromptClickListener(final DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		DetailActivity.startLoginForResult(activity, 23);
	}
}
