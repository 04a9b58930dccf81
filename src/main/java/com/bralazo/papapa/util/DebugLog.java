package com.bralazo.papapa.util;

import android.util.Log;

/**
 * 调试输出
 */
public final class DebugLog {
	/**
	 * 7 is above both thresholds below (info 4, debug 3), so nothing is logged until this is
	 * lowered.
	 */
	private static int logLevel = 7;
	
	public static void info(String text) {    
		if (logLevel <= 4) {
			Log.i("one_dollar", text);
		}
	}

    public static void debug(String text) {
        if (logLevel <= 3) {
            Log.d("one_dollar", text);
        }
    }
}
