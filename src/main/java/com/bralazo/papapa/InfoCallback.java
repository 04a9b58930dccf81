/*
 * Forwards the info request result to the activity's handler. A successful JSONObject goes as
 * message 1 and an error text as message 6, and both are processed on the handler's thread.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;

import org.json.JSONObject;

final class InfoCallback implements ResultCallback {

	private final DetailActivity activity;

	InfoCallback(final DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(final Object t) {
		final JSONObject result = (JSONObject) t;
		activity.handler.sendMessage(activity.handler.obtainMessage(1, result));
	}

	@Override
	public void onError(final int errorCode, final String msg) {
		activity.handler.sendMessage(activity.handler.obtainMessage(6, msg));
	}
}
