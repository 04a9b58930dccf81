package com.bralazo.papapa;

import android.view.View;

import com.bralazo.papapa.config.Constants;

final class ShareTextClickListener implements View.OnClickListener {

	private final DetailActivity activity;

	ShareTextClickListener(final DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		// Both ids fill ROUND_URL_FORMAT as strings, proId first and then roundId.
		final String url = String.format(Constants.ROUND_URL_FORMAT, "" + activity.proId, "" + activity.roundId);
		activity.openWebPage(url, false);
	}
}
