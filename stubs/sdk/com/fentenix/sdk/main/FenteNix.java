// Stand-in for the FenteNix payment SDK (FenteNix), written for running here: no payment UI or
// server is contacted. startPay answers at once, on the main thread, PAY_CANCEL (unpaid), or
// PAY_FAIL before init; PAY_SUCCESS only after a test has called setPaidForTest(true).
package com.fentenix.sdk.main;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fentenix.interfaces.callback.IPayResultCallback;

public final class FenteNix {

	public static final int PAY_SUCCESS = 0;
	public static final int PAY_FAIL = 1;
	public static final int PAY_CANCEL = 2;

	private static volatile boolean paidForTest;
	private static String appId;

	private FenteNix() {
	}

	public static void init(Context context, int screenOrientation, String appId) {
		FenteNix.appId = appId;
	}

	/** For tests only: makes later payments answer PAY_SUCCESS instead of PAY_CANCEL. */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	/** Starts a payment for the order data the server signed (payData); the result goes to callback. */
	public static void startPay(Activity activity, final String payData, final IPayResultCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (appId == null) {
					callback.onPayResult(PAY_FAIL, null, "not initialised");
				} else if (paidForTest) {
					callback.onPayResult(PAY_SUCCESS, payData, "paid");
				} else {
					callback.onPayResult(PAY_CANCEL, null, "cancelled");
				}
			}
		});
	}
}
