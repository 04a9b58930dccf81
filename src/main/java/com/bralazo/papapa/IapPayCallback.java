/*
 * Passes a payment result to the page by calling the named JavaScript function with one JSON
 * object that holds type "iap_client", the result code and the result info.
 */
package com.bralazo.papapa;

import com.fentenix.interfaces.callback.IPayResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class IapPayCallback implements IPayResultCallback {
	final ODWebActivity activity;
	final String callbackName;
	
	IapPayCallback(ODWebActivity activity, String callbackName){
		this.activity = activity;
		this.callbackName = callbackName;
	}
	@Override
	public void onPayResult(int resultCode, String signvalue, String resultInfo) {
		JSONObject json = new JSONObject();
		try {
			json.put("type", "iap_client");
			json.put("resultCode", resultCode);
			json.put("resultInfo", resultInfo);
			// signvalue is not passed on. For example, code 0 and callback cb give
			// cb({"type":"iap_client","resultCode":0,...}).
			String script = "javascript:" + callbackName + "(" + json.toString() + ")";
			activity.evaluateJs(script);
		} catch (JSONException e) {		
			e.printStackTrace();
		}		
	}
}
