/*
 * Turns a login response into a minimal UserInfo holding uid and ticket. Non-zero err_code values
 * reach onError as -1 with the server's err_msg, and JSON errors give the network-error message.
 */
package com.bralazo.papapa.api;

import java.io.IOException;

import com.bralazo.papapa.model.UserInfo;
import org.json.JSONObject;

final class LoginHandler implements com.bralazo.papapa.api.HttpCallback {

	final ApiClient owner;
	final ResultCallback callback;

	LoginHandler(ApiClient owner, ResultCallback callback) {
		this.owner = owner;
		this.callback = callback;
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
			if (obj.getInt("err_code") == 0) {
				String ticket = obj.getString("ticket");
				UserInfo user = new UserInfo();
				user.setUid(obj.getInt("uid"));
				user.setTicket(ticket);
				// Marked incomplete because only uid and ticket are known here; UserInfoHandler
				// sets completed to true once it has parsed the full profile.
				user.setCompleted(false);
				callback.onSuccess(user);
			} else {
				String errMsg = obj.getString("err_msg");
				callback.onError(-1, errMsg);
			}
		} catch (Exception e) {
			callback.onError(-1, "网络异常，请检查网络");
		}
	}
}
