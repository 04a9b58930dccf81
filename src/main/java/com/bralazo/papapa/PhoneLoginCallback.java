/*
 * Relays the phone login result to LoginActivity's handler: what 3 with the UserInfo, or what 4
 * with the error text.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.model.UserInfo;

final class PhoneLoginCallback implements ResultCallback {

	PhoneLoginCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onError(int statusCode, String errorMsg) {
		activity.handler.sendMessage(activity.handler.obtainMessage(4,
				errorMsg));
	}

	@Override
	public final void onSuccess(Object result) {
		UserInfo userInfo = (UserInfo) result;
		// The login source is set to "mb" before the hand-off, alongside the "rs" values that the
		// social logins send.
		userInfo.setRs("mb");
		activity.handler.sendMessage(activity.handler.obtainMessage(3,
				userInfo));
	}

	final LoginActivity activity;
}
