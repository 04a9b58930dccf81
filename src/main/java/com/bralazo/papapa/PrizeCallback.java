/*
 * Forwards a request outcome to the activity's handler. A JSONObject result goes as message 13 and
 * an error text as message 14, both sent from whichever thread calls this callback.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;

import org.json.JSONObject;

final class PrizeCallback implements ResultCallback {

	private final DetailActivity activity;

	PrizeCallback(final DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(final Object t) {
		final JSONObject result = (JSONObject) t;
		activity.handler.sendMessage(activity.handler.obtainMessage(13, result));
	}

	@Override
	public void onError(final int errorCode, final String msg) {
		activity.handler.sendMessage(activity.handler.obtainMessage(14, msg));
	}
}
