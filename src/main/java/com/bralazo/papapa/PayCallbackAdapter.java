/*
 * Parses the raw payment result and posts it to the activity's handler as message 2, so it is
 * handled on that handler's thread instead of the caller's.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.model.AlipayResult;

final class PayCallbackAdapter implements PayManager.PayCallback {
	final ODWebActivity activity;
	
	PayCallbackAdapter(ODWebActivity activity){
		this.activity = activity;
	}	

	@Override
	public void onResult(String resultInfo) {
		AlipayResult payResult = new AlipayResult(resultInfo);
		activity.handler.sendMessage(activity.handler.obtainMessage(2, payResult));
	}
}
