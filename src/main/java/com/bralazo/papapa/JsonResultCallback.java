/*
 * Passes a request result to the activity's handler. The JSONObject goes as message 15 on success
 * and the error text as message 16 on failure. The handler decides what each code means.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;

import org.json.JSONObject;

final class JsonResultCallback implements ResultCallback {

	private final DetailActivity activity;

	JsonResultCallback(final DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(final Object t) {
		final JSONObject result = (JSONObject) t;
		activity.handler.sendMessage(activity.handler.obtainMessage(15, result));
	}

	@Override
	public void onError(final int errorCode, final String msg) {
		activity.handler.sendMessage(activity.handler.obtainMessage(16, msg));
	}
}
