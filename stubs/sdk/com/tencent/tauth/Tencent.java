// Stand-in for the Tencent QQ open SDK (Tencent), written for running here: no QQ app or server is
// contacted. login grants at once, on the main thread, an identity derived from the app id and this
// device: openid is 32 upper-case hex digits, access_token a fresh token for that openid.
// shareToQQ/shareToQzone accept any share that has a target URL.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

	/** Keys of the share Bundle. */
	public static final String SHARE_TITLE = "title";
	public static final String SHARE_SUMMARY = "summary";
	public static final String SHARE_TARGET_URL = "targetUrl";
	public static final String SHARE_IMAGE_URL = "imageUrl";

	private static final long EXPIRES_IN = 90L * 24 * 3600;

	private final String appId;
	private final Context context;
	private String accessToken;
	private long expiresAt;

	private Tencent(String appId, Context context) {
		this.appId = appId;
		this.context = context.getApplicationContext();
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	public boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < expiresAt;
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				String openid = hex("qq|" + appId + "|" + androidId).toUpperCase();
				String token = hex(openid + "|" + System.currentTimeMillis()).toUpperCase();
				JSONObject response = new JSONObject();
				try {
					response.put("ret", 0);
					response.put("openid", openid);
					response.put("access_token", token);
					response.put("expires_in", EXPIRES_IN);
				} catch (JSONException e) {
					listener.onError(new UiError(-1, e.getMessage()));
					return;
				}
				accessToken = token;
				expiresAt = System.currentTimeMillis() + EXPIRES_IN * 1000;
				listener.onComplete(response);
			}
		});
	}

	/** login and the shares answer without starting another activity, so no result here belongs to them. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share(params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share(params, listener);
	}

	private void share(final Bundle params, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(params.getString(SHARE_TARGET_URL))) {
					listener.onError(new UiError(-6, "targetUrl is empty"));
					return;
				}
				JSONObject response = new JSONObject();
				try {
					response.put("ret", 0);
				} catch (JSONException e) {
					// a literal key and int cannot fail
				}
				listener.onComplete(response);
			}
		});
	}

	private static String hex(String seed) {
		return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
	}
}
