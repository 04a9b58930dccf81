// Stand-in for the Umeng analytics SDK (AnalyticsConfig), written for running here: it only keeps the settings.
package com.umeng.analytics;

public class AnalyticsConfig {

	private static String appkey;
	private static String channel;

	public static void setAppkey(String key) {
		appkey = key;
	}

	public static void setChannel(String name) {
		channel = name;
	}
}
