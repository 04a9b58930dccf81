/*
 * Posts a loaded RoundStatus to the activity's handler under the message code given at
 * construction. Failures always go as message 7 with the error text, whatever that code is.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.model.RoundStatus;

final class MessageCallback implements ResultCallback {

	private final DetailActivity activity;

	private final int what;

	MessageCallback(final DetailActivity activity, final int what) {
		this.activity = activity;
		this.what = what;
	}

	@Override
	public void onSuccess(final Object t) {
		final RoundStatus result = (RoundStatus) t;
		activity.handler.sendMessage(activity.handler.obtainMessage(what, result));
	}

	@Override
	public void onError(final int errorCode, final String msg) {
		activity.handler.sendMessage(activity.handler.obtainMessage(7, msg));
	}
}
