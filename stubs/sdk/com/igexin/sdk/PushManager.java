// Stand-in for the Getui push SDK (PushManager), written for running here: no push service is
// contacted; the client id is a stable id derived from the device and the app. As the SDK does once
// it has connected, initialize hands the client id to the app's receiver (action
// "com.igexin.sdk.action." + the manifest's PUSH_APPID, extras action 10002 and clientid), a second
// later on the main thread.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.UUID;

public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(final Context context) {
		final String appId;
		try {
			appId = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("PUSH_APPID");
		} catch (Exception e) {
			return;
		}
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent("com.igexin.sdk.action." + appId).setPackage(context.getPackageName());
				intent.putExtra("action", 10002);
				intent.putExtra("clientid", getClientid(context));
				context.sendBroadcast(intent);
			}
		}, 1000);
	}

	public String getClientid(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String seed = "getui|" + context.getPackageName() + "|" + androidId;
		return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
	}
}
