/*
 * Requests an SMS key under session id 54, building its body from SmsCodeRequest's static key
 * names.
 */
package com.fentenix.openid.channel.request;

import org.json.JSONException;
import org.json.JSONObject;

public final class SmsKeyRequest extends BaseRequest {

	private String key;
	private String appId;
	private int smsType;
	private int userId;

	/**
	 * The full form takes the SMS type and user id from the caller.
	 */
	public SmsKeyRequest(int smsType, String key, String appId, int userId) {
		params.sessionId = 54;

		this.smsType = smsType;
		this.key = key;
		this.appId = appId;
		this.userId = userId;
	}

	/**
	 * This short form fixes SmsType at 3 and leaves userId at 0, so the body carries UserID 0.
	 */
	public SmsKeyRequest(String key, String appId) {
		params.sessionId = 54;

		smsType = 3;
		this.key = key;
		this.appId = appId;
	}

	@Override
	protected final JSONObject fillBody(JSONObject jobject) {
		JSONObject jbody = new JSONObject();
		try {
			jbody.put(SmsCodeRequest.smsTypeKey, smsType);
			jbody.put(SmsCodeRequest.keyName, key);
			jbody.put(SmsCodeRequest.appIdKey, appId);
			jbody.put("UserID", userId);
			jobject.put(bodyKey, jbody);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobject;
	}

}
