package com.fentenix.openid.channel.model;

import java.util.Random;

/**
 * The header every channel request sends and every response carries back: the key names, the
 * values shared by all sessions (static, a response overwrites them) and those of one session.
 */
public class SessionParams {

	public static String clientTypeKey = "ClientType";
	public static String sessionIdKey = "SessionID";
	public static String osTypeKey = "OSType";
	public static String channelKey = "Channel";
	public static String pageKey = "Page";
	public static String deviceIdKey = "DeviceID";
	public static String versionKey = "Version";
	public static String sdkVersionKey = "SDKVersion";
	public static String packageKey = "PackageName";
	public static String appIdKey = "AppID";
	public static String tokenKey = "Token";
	public static String nonceKey = "Nonce";
	public static String signKey = "Sign";
	public static String timeKey = "Time";
	public static String resultKey = "Result";

	public static int clientType = 1;
	public static int osType = 1; // Android
	public static String sdkVersion = "1.0";

	/** The message type: each request and response class sets its own. */
	public int sessionId;
	public int channel;
	public int page;
	public int appId;
	public int result;
	public String deviceId;
	public String version;
	public String packageName;
	public String token;
	public String nonce = Long.toHexString(new Random().nextLong());
	public String sign;
	/** When the header was made, in milliseconds. */
	public long time = System.currentTimeMillis();
}
