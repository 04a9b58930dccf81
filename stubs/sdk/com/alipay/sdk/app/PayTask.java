// Stand-in for the Alipay SDK (PayTask), written for running here: no Alipay app or server is
// contacted. pay answers at once, in Alipay's result format, 6001 (cancelled by the user, unpaid)
// unless a test has called setPaidForTest(true), then 9000 (paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean paidForTest;

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** For tests only: makes later payments answer 9000 instead of 6001. */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public String pay(String orderInfo, boolean showLoading) {
		if (paidForTest) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
