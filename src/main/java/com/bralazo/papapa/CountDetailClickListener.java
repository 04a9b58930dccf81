package com.bralazo.papapa;

import android.view.View;

/**
 * "查看详情" of a revealed round: opens the lucky-number calculation page.
 */
final class CountDetailClickListener implements View.OnClickListener {

	private final DetailActivity activity;

	CountDetailClickListener(final DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		DetailActivity.openCountDetail(activity);
	}
}
