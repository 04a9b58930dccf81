/*
 * Turns an avatar upload result into messages for ODWebActivity's handler: error 10015 sends an
 * empty message (what 0, session expired), any other error sends what 4 and success what 3, each
 * with a JSON {err_code, err_msg, img_url} for the page.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class AvatarUploadCallback implements ResultCallback {
	final ODWebActivity activity;
	
	AvatarUploadCallback(ODWebActivity activity){
		this.activity = activity;
	}	

	@Override
	public void onError(int errorCode, String errorMsg) {
		if(errorCode == 10015){
			activity.handler.sendMessage(activity.handler.obtainMessage());
		} else {
			JSONObject json = new JSONObject();
			try {
				json.put("err_code", 1);
				json.put("err_msg", errorMsg);
				json.put("img_url", "");
			} catch (JSONException e) {
				
				e.printStackTrace();
			}			
			activity.handler.sendMessage(activity.handler.obtainMessage(4, json));
		}
	}

	@Override
	public void onSuccess(Object result) {
		// The result must be the image URL as a String; another type throws ClassCastException.
		String imgUrl = (String) result;
		JSONObject json = new JSONObject();
		try {
			json.put("err_code", 0);
			json.put("err_msg", "");
			json.put("img_url", imgUrl);
		} catch (JSONException e) {
			
			e.printStackTrace();
		}			
		activity.handler.sendMessage(activity.handler.obtainMessage(3, json));
	}
}
