/*
 * Login request under session id 57 with LoginType fixed at 1. fillBody writes the type, app id,
 * login name and identity under bodyKey, and the getters return the stored values.
 */
package com.fentenix.openid.channel.request;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginRequest extends BaseRequest {
	public static String loginTypeKey = "LoginType";
	public static String appIdKey = "AppID";
	public static String loginNameKey = "LoginName";
	public static String identityKey = "Identity";
	public static String terminalIdKey ="terminalID";
	
	private int loginType;
	private String appId;
	private String loginName;
	private String identity;
	
	/**
	 * The userId argument is stored as the login name and device as the identity, so the body's
	 * LoginName holds whatever the caller passes as userId.
	 */
	public LoginRequest(String appId, String userId, String device){
		params.sessionId = 57;
		loginType = 1;
		this.appId = appId;
		this.loginName = userId;
		this.identity = device;
	}
	
	/**
	 * Always 1 for every instance, since only the constructor sets it.
	 */
	public final int getLoginType(){
		return loginType;
	}

	
	@Override
	protected final JSONObject fillBody(JSONObject jobject) {
		JSONObject jbody = new JSONObject();
		try {
			jbody.put(loginTypeKey, loginType);
			jbody.put(appIdKey, appId);
			jbody.put(loginNameKey, loginName);
			jbody.put(identityKey, identity);
			jobject.put(bodyKey, jbody);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobject;
	}

	public final String getLoginName() {
		return loginName;
	}

	public final String getIdentity() {
		return identity;
	}
}
