/*
 * Bind request under session id 51; fillBody copies the five constructor values under bodyKey.
 */
package com.fentenix.openid.channel.request;

import org.json.JSONException;
import org.json.JSONObject;

public final class BindRequest extends BaseRequest {

	Integer bindType;
	Integer userId;
	String passWord;
	String bindId;
	String smsCode;

	public BindRequest(Integer bindType, int userId, String passwd,
			String bindId, String smsCode) {
		params.sessionId = 51;
		this.bindType = bindType;
		this.userId = userId;
		this.passWord = passwd;
		this.bindId = bindId;
		this.smsCode = smsCode;
	}

	@Override
	protected final JSONObject fillBody(JSONObject jobject) {
		JSONObject jbody = new JSONObject();
		try {
			jbody.put("BindType", bindType);
			jbody.put("UserID", userId);
			jbody.put("PassWord", passWord);
			jbody.put("BindID", bindId);
			jbody.put("SmsCode", smsCode);
			// If any put throws, the body is never attached and the request goes out with only the
			// header.
			jobject.put(bodyKey, jbody);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobject;
	}
}
