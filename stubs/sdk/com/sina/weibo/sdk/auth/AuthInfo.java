// Stand-in for the Sina Weibo SDK (AuthInfo), written for running here: of the request, only the
// app key is used by the stand-in SsoHandler.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

	private final String appKey;

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
	}

	public String getAppKey() {
		return appKey;
	}
}
