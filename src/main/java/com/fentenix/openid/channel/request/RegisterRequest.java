/*
 * Registration request under session id 50, in two forms. The two-argument constructor sets
 * RegType 2 with only app and terminal ids. The four-argument one sets RegType 1 and adds login
 * name and password.
 */
package com.fentenix.openid.channel.request;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class RegisterRequest extends BaseRequest {

	String appId;
	String loginName;
	String passWord;
	int regType;
	String terminalId;

	public RegisterRequest(String appId, String terminalId) {
		params.sessionId = 50;

		this.appId = appId;
		this.regType = 2;
		this.terminalId = terminalId;
	}

	public RegisterRequest(String appId, String loginName, String passwd,
			String terminalId) {
		params.sessionId = 50;

		this.appId = appId;
		this.loginName = loginName;
		this.passWord = passwd;
		this.regType = 1;
		this.terminalId = terminalId;
	}

	public final int getRegType() {
		return regType;
	}

	@Override
	protected final JSONObject fillBody(JSONObject jobject) {
		JSONObject jbody = new JSONObject();
		try {
			// TextUtils.isEmpty treats null and "" alike, so either leaves the key out. In the
			// RegType 2 form the LoginName and PassWord keys are therefore absent, while RegType
			// is always written.
			if (!TextUtils.isEmpty(appId)) {
				jbody.put("AppID", appId);
			}
			if (!TextUtils.isEmpty(loginName)) {
				jbody.put("LoginName", loginName);
			}
			if (!TextUtils.isEmpty(passWord)) {
				jbody.put("PassWord", passWord);
			}
			jbody.put("RegType", regType);
			if (!TextUtils.isEmpty(terminalId)) {
				jbody.put("TerminalID", terminalId);
			}

			jobject.put(bodyKey, jbody);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobject;
	}

	/**
	 * Returns the password given at construction, or null for the RegType 2 form.
	 */
	public final String getPassWord() {
		return this.passWord;
	}

}
