/*
 * Submits an SMS code under session id 55 with SmsType fixed at 3. Its static key names are also
 * read by SmsKeyRequest, so renaming one changes both request bodies.
 */
package com.fentenix.openid.channel.request;

import org.json.JSONException;
import org.json.JSONObject;

public final class SmsCodeRequest extends BaseRequest {

	// "AppID":"", "Key":"", "SmsCode":"", "SmsType":3 }
	public static String smsTypeKey = "SmsType";
	public static String keyName = "Key";
	public static String appIdKey = "AppID";
	public static String smsCodeKey = "SmsCode";

	private int smsType;
	private String key;
	private String appId;
	private String smsCode;
	private int userId;

	/**
	 * The arguments come in the order key, code, app id, which differs from the order in which the
	 * body writes them.
	 */
	public SmsCodeRequest(String key, String smsCode, String appId) {
		params.sessionId = 55;
		smsType = 3;
		this.key = key;
		this.smsCode = smsCode;
		this.appId = appId;
	}

	@Override
	protected final JSONObject fillBody(JSONObject jobject) {
		JSONObject jbody = new JSONObject();
		try {
			jbody.put(smsTypeKey, smsType);
			jbody.put(keyName, key);
			jbody.put(appIdKey, appId);
			jbody.put(smsCodeKey, smsCode);
			// userId is not set by the constructor, so this writes the int field's default value.
			jbody.put("UserID", userId);

			jobject.put(bodyKey, jbody);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobject;
	}
}
