/*
 * Runnable that makes a blocking Alipay SDK payment with the given order string and passes the raw
 * result string to the callback, on whatever thread runs it.
 */
package com.bralazo.papapa;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

final class AlipayTask implements Runnable {

	final PayManager owner;
	final Activity activity;
	final String payData;
	final PayManager.PayCallback callback;

	AlipayTask(PayManager owner, Activity activity, String payData, PayManager.PayCallback callback) {
		this.owner = owner;
		this.activity = activity;
		this.payData = payData;
		this.callback = callback;
	}

	@Override
	public void run() {
		PayTask alipay = new PayTask(activity);
		String result = alipay.pay(payData, false);
		
		callback.onResult(result);
	}
	
}
