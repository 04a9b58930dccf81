package com.fentenix.openid.channel.util;

import android.os.Build;

import java.util.UUID;

/**
 * The device id sent in the request header: a UUID made from the device's build properties, so
 * it stays the same on one device.
 */
public final class DeviceInfo {

	private static String deviceId;

	private DeviceInfo() {
	}

	public static synchronized String getDeviceId() {
		if (deviceId == null) {
			String source = Build.BRAND + "/" + Build.MODEL + "/" + Build.DEVICE + "/" + Build.FINGERPRINT;
			deviceId = UUID.nameUUIDFromBytes(source.getBytes()).toString();
		}
		return deviceId;
	}
}
