/*
 * Turns a ticket-based login response into a minimal UserInfo with uid and the returned ticket,
 * parsed the same way as LoginHandler. A non-zero err_code becomes onError(-1, err_msg), and
 * malformed JSON gives the network-error message.
 */
package com.bralazo.papapa.api;

import java.io.IOException;

import com.bralazo.papapa.model.UserInfo;
import org.json.JSONObject;

final class TicketLoginHandler implements com.bralazo.papapa.api.HttpCallback {

	final ApiClient owner;
	final ResultCallback callback;

	TicketLoginHandler(ApiClient owner, ResultCallback callback) {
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
				// completed stays false because only uid and ticket are known at this point; the
				// full profile comes from UserInfoHandler.
				user.setCompleted(false);
				callback.onSuccess(user);
				
			} else {
				String errMsg = obj.getString("err_msg");
				callback.onError(-1, errMsg);
			}
		} catch (Exception je) {
			callback.onError(-1, "网络异常，请检查网络");
		}
	}
}
