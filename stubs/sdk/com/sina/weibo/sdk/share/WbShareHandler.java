// Stand-in for the Sina Weibo SDK (share to Weibo), written for running here: no Weibo app or
// server is contacted; a post with text or a link is accepted at once, on the main thread.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class WbShareHandler {

	private final Activity activity;

	public WbShareHandler(Activity activity) {
		this.activity = activity;
	}

	public void shareMessage(final String text, final String actionUrl, final WbShareCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(text) && TextUtils.isEmpty(actionUrl)) {
					callback.onWbShareFail();
				} else {
					callback.onWbShareSuccess();
				}
			}
		});
	}
}
