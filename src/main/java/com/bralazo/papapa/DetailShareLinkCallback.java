package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.model.ShareMessage;

/**
 * Forwards the share link answer to the activity's handler as message 17 with the ShareMessage, or
 * 18 with the error text.
 */
final class DetailShareLinkCallback implements ResultCallback {

	private final DetailActivity activity;

	DetailShareLinkCallback(final DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(final Object t) {
		final ShareMessage result = (ShareMessage) t;
		activity.handler.sendMessage(activity.handler.obtainMessage(17, result));
	}

	@Override
	public void onError(final int errorCode, final String msg) {
		activity.handler.sendMessage(activity.handler.obtainMessage(18, msg));
	}
}
