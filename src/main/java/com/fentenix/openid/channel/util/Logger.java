package com.fentenix.openid.channel.util;

import android.util.Log;

/**
 * Debug log of the channel client.
 */
public final class Logger {

	private static final String TAG = "openid";

	private Logger() {
	}

	public static void log(String msg) {
		Log.d(TAG, msg);
	}
}
