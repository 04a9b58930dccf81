/*
 * Weibo SDK auth listener that turns a completed authorization into a third-party login with rs
 * "wb", access_token and uid.
 */
package com.bralazo.papapa;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.HashMap;

final class WeiboAuthCallback implements WeiboAuthListener {

	WeiboAuthCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel() {
		// Cancelling only hides the loading dialog, while an SDK exception becomes what 4 with a
		// fixed failure text.
		activity.loadingDialog.dismiss();
	}

	@Override
	public final void onComplete(Bundle values) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("rs", "wb");
		// Appending "" turns a missing key into the text "null" rather than a null value.
		params.put("access_token", values.get("access_token") + "");
		params.put("uid", values.get("uid") + "");

		LoginActivity.loginWithThirdParty(activity, params);
	}

	@Override
	public final void onWeiboException(WeiboException exception) {
		activity.handler.sendMessage(activity.handler.obtainMessage(4,
				"微博登录失败"));
	}

	final LoginActivity activity;
}
