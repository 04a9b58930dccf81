/*
 * Password change request under session id 53, whose fillBody places the user id and the current
 * and new passwords in the body.
 */
package com.fentenix.openid.channel.request;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChangePasswordRequest extends BaseRequest{
	/**
	 * These static, non-final keys are shared by all instances; reassigning either renames that
	 * field in every payload built afterwards.
	 */
	public static String passWordKey = "PassWord";
	public static String newPassWordKey = "NewPassWord";
	
	private int userId;
	private String passWord;
	private String newPassWord;
	
	public ChangePasswordRequest(int userId, String passwd,String newPassWord){
		params.sessionId = 53;
		this.userId = userId;
		this.passWord = passwd;
		this.newPassWord = newPassWord;
	}
	
	@Override
	protected final JSONObject fillBody(JSONObject jobject) {
		JSONObject jbody = new JSONObject();
		try {
			jbody.put("UserID", userId);
			jbody.put(passWordKey, passWord);
			jbody.put(newPassWordKey, newPassWord);
			jobject.put(bodyKey, jbody);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobject;
	}
}
