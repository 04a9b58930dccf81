/*
 * Opens the web page for the shown product round in the activity. The URL is
 * Constants.ROUND_URL_FORMAT filled with proId and then roundId, both converted to strings.
 */
package com.bralazo.papapa;

import android.view.View;

import com.bralazo.papapa.config.Constants;

final class DetailShareOrderClickListener implements View.OnClickListener {

	private final DetailActivity activity;

	DetailShareOrderClickListener(final DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		final String url = String.format(Constants.ROUND_URL_FORMAT, "" + activity.proId, "" + activity.roundId);
		activity.openWebPage(url, false);
	}
}
