/*
 * Click handler for the SMS share button. It hands ShareChannel.SMS to
 * DetailActivity.requestShare, which does the sharing.
 */
package com.bralazo.papapa;

import android.view.View;

import com.bralazo.papapa.share.ShareManager;

final class ShareSmsClickListener implements View.OnClickListener {

	private final DetailActivity activity;

	ShareSmsClickListener(final DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		DetailActivity.requestShare(activity, ShareManager.ShareChannel.SMS);
	}
}
