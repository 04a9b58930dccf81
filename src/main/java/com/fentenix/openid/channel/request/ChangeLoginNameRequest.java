/*
 * Request under session id 58 to change a login name; fillBody writes the user id, current name,
 * password and new name under bodyKey.
 */
package com.fentenix.openid.channel.request;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChangeLoginNameRequest extends BaseRequest {
	
	/**
	 * This is a public, non-final static, so reassigning it changes the key for every instance.
	 */
	public static String newLoginNameKey = "NewLoginName";
	
	private int userId;
	private String passWord;
	private String loginName;
	private String newLoginName;
	
	/**
	 * Login name comes before password here, so swapping those arguments sends the password as
	 * LoginName.
	 */
	public ChangeLoginNameRequest(int userId, String loginName, String passwd, String newLoginName){
		params.sessionId= 58;
		
		this.userId = userId;
		this.passWord = passwd;
		this.loginName = loginName;
		this.newLoginName = newLoginName;
	}
	
	@Override
	protected final JSONObject fillBody(JSONObject jobject) {
		JSONObject jbody = new JSONObject();
		try {
			jbody.put("UserID", userId);
			jbody.put("PassWord", passWord);
			jbody.put("LoginName", loginName);
			jbody.put(newLoginNameKey, newLoginName);

			jobject.put(bodyKey, jbody);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobject;
	}
}
