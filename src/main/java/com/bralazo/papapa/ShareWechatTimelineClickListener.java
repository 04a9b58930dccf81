/*
 * Click handler for the WeChat timeline share button. It hands ShareChannel.WXTIMELINE to
 * DetailActivity.requestShare, which does the sharing.
 */
package com.bralazo.papapa;

import android.view.View;

import com.bralazo.papapa.share.ShareManager;

final class ShareWechatTimelineClickListener implements View.OnClickListener {

	private final DetailActivity activity;

	ShareWechatTimelineClickListener(final DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		DetailActivity.requestShare(activity, ShareManager.ShareChannel.WXTIMELINE);
	}
}
