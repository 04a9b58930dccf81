package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.model.UserNumbers;

/**
 * Posts the UserNumbers as message 19 and the error text as 20; these codes must match the
 * activity's handler.
 */
final class OrderCallback implements ResultCallback {

	private final DetailActivity activity;

	OrderCallback(final DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(final Object t) {
		final UserNumbers result = (UserNumbers) t;
		activity.handler.sendMessage(activity.handler.obtainMessage(19, result));
	}

	@Override
	public void onError(final int errorCode, final String msg) {
		activity.handler.sendMessage(activity.handler.obtainMessage(20, msg));
	}
}
