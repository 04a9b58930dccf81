// Stand-in for the Sina Weibo SDK (SsoHandler), written for running here: no Weibo app or server
// is contacted. authorize grants at once, on the main thread, an identity derived from the app key
// and this device: uid is a 10-digit number, access_token a fresh token for that uid.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.UUID;

public class SsoHandler {

	private static final long EXPIRES_IN = 30L * 24 * 3600;

	private final Activity activity;
	private final AuthInfo authInfo;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.activity = activity;
		this.authInfo = authInfo;
	}

	public void authorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(authInfo.getAppKey())) {
					listener.onWeiboException(new WeiboException("app key is empty"));
					return;
				}
				String androidId = Settings.Secure.getString(activity.getContentResolver(),
						Settings.Secure.ANDROID_ID);
				UUID user = UUID.nameUUIDFromBytes(("weibo|" + authInfo.getAppKey() + "|" + androidId).getBytes());
				String uid = String.valueOf(1000000000L + Math.abs(user.getMostSignificantBits() % 9000000000L));
				String token = UUID.nameUUIDFromBytes((uid + "|" + System.currentTimeMillis()).getBytes())
						.toString().replace("-", "");
				Bundle values = new Bundle();
				values.putString("uid", uid);
				values.putString("access_token", token);
				values.putString("expires_in", String.valueOf(EXPIRES_IN));
				listener.onComplete(values);
			}
		});
	}

	/** authorize answers without starting another activity, so no result here belongs to it. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
