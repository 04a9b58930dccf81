/*
 * Click handler for the WeChat session share button. It hands ShareChannel.WXSCENESESSION to
 * DetailActivity.requestShare, which does the sharing.
 */
package com.bralazo.papapa;

import android.view.View;

import com.bralazo.papapa.share.ShareManager;

final class ShareWechatSessionClickListener implements View.OnClickListener {

	private final DetailActivity activity;

	ShareWechatSessionClickListener(final DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		DetailActivity.requestShare(activity, ShareManager.ShareChannel.WXSCENESESSION);
	}
}
