/*
 * Writes info and debug messages to Android's log under one tag, but only when logLevel is at or
 * below the message's level.
 */
package com.bralazo.papapa.util;

import android.util.Log;

/**
 * 调试输出
 */
public final class DebugLog {
	/**
	 * Log.ASSERT is above INFO and DEBUG, so at this level neither method writes anything.
	 */
	private static int logLevel = Log.ASSERT;
	
	public static void info(String text) {    
		if (logLevel <= Log.INFO) {
			Log.i("one_dollar", text);
		}
	}

    public static void debug(String text) {
        if (logLevel <= Log.DEBUG) {
            Log.d("one_dollar", text);
        }
    }
}
