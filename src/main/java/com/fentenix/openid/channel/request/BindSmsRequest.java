/*
 * Builds the SMS-based bind request under session id 52, writing its four stored values under
 * bodyKey through fillBody.
 */
package com.fentenix.openid.channel.request;

import org.json.JSONException;
import org.json.JSONObject;

public final class BindSmsRequest extends BaseRequest {

	int bindType;
	/**
	 * This holds the boxed int argument, so it is never null and UserID is always written.
	 */
	Integer userId;
	String bindId;
	String smsCode;

	/**
	 * bindType is always 1. userId becomes UserID and bindPhone becomes BindID. No password is
	 * sent.
	 */
	public BindSmsRequest(int userId,  String bindPhone,
			String smsCode) {
		params.sessionId = 52;
		bindType = 1;
		this.userId = userId;
		this.bindId = bindPhone;
		this.smsCode = smsCode;
	}

	@Override
	protected final JSONObject fillBody(JSONObject jobject) {
		JSONObject jbody = new JSONObject();
		try {
			jbody.put("BindType", bindType);
			jbody.put("UserID", userId);
			jbody.put("BindID", bindId);
			jbody.put("SmsCode", smsCode);
			// If a put fails, the body is dropped and only the header is sent.
			jobject.put(bodyKey, jbody);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobject;
	}

}
