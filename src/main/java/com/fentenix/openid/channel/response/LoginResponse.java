/*
 * Login result under session id 8857. parse copies whichever optional Body fields are present into
 * private fields, and the getters expose them.
 */
package com.fentenix.openid.channel.response;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponse extends BaseResponse implements Serializable {
	private String loginToken;
	private String accountName;
	private String voucher;
	private String mobile;
	private String email;
	/**
	 * userId and regType stay 0 when the body lacks UserID or RegType.
	 */
	private int userId;
	private int regType;
	/**
	 * This stays -1 unless the body has OldUserID, so -1 means the field was absent.
	 */
	private int oldUserId = -1;

	public LoginResponse() {
		params.sessionId = 8857;
	}

	public final String getLoginToken() {
		return loginToken;
	}

	@Override
	public final void parse(JSONObject jobject) {
		try {
			// getJSONObject throws when Body is missing or is not an object. The empty catch then
			// leaves every field at its default.
			JSONObject jbody = jobject.getJSONObject("Body");
			if (jbody == null) {
				return;
			}
			if (!jobject.has("Body")) {
				return;
			}
			if (jbody.has("LoginToken")) {
				loginToken = jbody.getString("LoginToken");
			}
			if (jbody.has("LoginName")) {
				accountName = jbody.getString("LoginName");
			}
			if (jbody.has("Voucher")) {
				voucher = jbody.getString("Voucher");
			}
			if (jbody.has("Mobile")) {
				mobile = jbody.getString("Mobile");
			}
			if (jbody.has("Email")) {
				email = jbody.getString("Email");
			}
			// getInt also accepts a numeric string. A non-numeric value throws, so fields read
			// before it keep their values and later ones stay at their defaults.
			if (jbody.has("UserID")) {
				userId = jbody.getInt("UserID");
			}
			if (jbody.has("OldUserID")) {
				oldUserId = jbody.getInt("OldUserID");
			}
			if (jbody.has("RegType")) {
				regType = jbody.getInt("RegType");
			}
		} catch (JSONException e) {
		}
	}

	public final int getRegType() {
		return regType;
	}

	public final String getAccountName() {
		return accountName;
	}


	public final String getVoucher() {
		return voucher;
	}

	public final String getMobile() {
		return mobile;
	}

	public final int getUserId() {
		return userId;
	}

	public final int getOldUserId() {
		return oldUserId;
	}

}
