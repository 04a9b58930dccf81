/*
 * Relays the result of a social login request to LoginActivity's handler: what 3 with the
 * UserInfo, or what 4 with the error text.
 */
package com.bralazo.papapa;

import java.util.HashMap;

import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.model.UserInfo;

final class ThirdPartyLoginCallback implements ResultCallback {

	ThirdPartyLoginCallback(LoginActivity activity, HashMap params) {
		this.activity = activity;
		this.params = params;
	}

	@Override
	public final void onError(int statusCode, String errorMsg) {
		activity.handler.sendMessage(activity.handler.obtainMessage(4,
				errorMsg));
	}

	@Override
	public final void onSuccess(Object result) {
		UserInfo userInfo = (UserInfo) result;
		// The rs value from the request params, such as "wx" or "wb", is copied onto the UserInfo
		// before it is sent on.
		userInfo.setRs((String) params.get("rs"));
		activity.handler.sendMessage(activity.handler.obtainMessage(3,
				userInfo));
	}

	final LoginActivity activity;
	final HashMap params;
}
