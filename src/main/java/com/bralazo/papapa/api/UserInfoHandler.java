/*
 * Parses a user-profile response into a fully populated UserInfo with completed set to true. A
 * response carrying an rs key or err_code 10015 is treated as an error and passed on with its own
 * code and err_msg; every other response is parsed as a profile.
 */
package com.bralazo.papapa.api;

import java.io.IOException;

import com.bralazo.papapa.model.UserInfo;
import org.json.JSONObject;

/**
 * Builds the full user profile. The rs and ticket passed in are stored on the result, not read
 * from the response.
 */
final class UserInfoHandler implements com.bralazo.papapa.api.HttpCallback {

	final ApiClient owner;
	final ResultCallback callback;
	final String ticket;
	final String rs;

	/**
	 * Note the argument order: rs comes before ticket.
	 */
	UserInfoHandler(ApiClient owner, ResultCallback callback, String rs, String ticket) {
		this.owner = owner;
		this.callback = callback;
		this.rs = rs;
		this.ticket = ticket;
	}

	@Override
	public final void onFailure() {
		callback.onError(-1, "网络异常，请检查网络");
	}

	@Override
	public final void onResponse(okhttp3.Response response) throws IOException {
		String json = response.body().string();
		try {
			JSONObject obj = new JSONObject(json);
			int errCode = obj.getInt("err_code");
			// Other non-zero codes are not rejected here; they fall into profile parsing, and if
			// the profile keys are missing, the catch reports the network-error message.
			if ( obj.has("rs") || errCode == 10015) {
				String errMsg = obj.getString("err_msg");
				callback.onError(errCode, errMsg);
			} else {
				
				UserInfo user = new UserInfo();
				// bind_mobile is an integer flag, and only the value 1 counts as bound.
				user.setBindMobile(obj.getInt("bind_mobile") == 1);
				user.setChannel(obj.getString("channel"));
				user.setCity(obj.getString("city"));
				user.setCountry(obj.getString("country"));
				user.setFigureUrl(obj.getString("figure_url"));
				user.setGender(obj.getString("gender"));
				user.setInviteUid(obj.getInt("invite_uid"));
				user.setNickname(obj.getString("nickname"));
				user.setProvince(obj.getString("province"));
				user.setQid(obj.getString("qid"));
				user.setRs(rs);
				user.setScore(obj.getInt("score"));
				user.setTicket(ticket);
				user.setUid(obj.getInt("uid"));
				user.setHongbao(obj.getInt("hb"));
				user.setPoints(obj.getInt("points"));
				user.setCompleted(true);
				
				callback.onSuccess(user);
			}
		} catch (Exception e) {
			callback.onError(-1, "网络异常，请检查网络");
		}
	}
}
