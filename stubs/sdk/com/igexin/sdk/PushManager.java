// Stand-in for the Getui push SDK (PushManager), written for running here: no push service is
// contacted; the client id is a stable id derived from the device and the app.
package com.igexin.sdk;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
	}

	public String getClientid(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String seed = "getui|" + context.getPackageName() + "|" + androidId;
		return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
	}
}
