/*
 * Turns the phone-check result into messages on LoginActivity's handler: what 1 on success, or
 * what 2 carrying the error text.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;

final class CheckPhoneCallback implements ResultCallback {

	CheckPhoneCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onError(int statusCode, String errorMsg) {
		activity.handler.sendMessage(activity.handler.obtainMessage(2, errorMsg));
	}

	@Override
	public final void onSuccess(Object result) {
		// The result object is ignored, so only the success signal reaches the handler.
		activity.handler.sendEmptyMessage(1);
	}

	final LoginActivity activity;
}
