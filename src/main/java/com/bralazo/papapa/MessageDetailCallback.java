package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.model.InfoMessage;

final class MessageDetailCallback implements ResultCallback {

	MessageDetailCallback(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onError(int statusCode, String errorMsg) {
		// The error text goes out as what 2 and the InfoMessage as what 1, both through the activity
		// handler.
		activity.handler.sendMessage(activity.handler.obtainMessage(2,
				errorMsg));
	}

	@Override
	public final void onSuccess(Object result) {
		InfoMessage message = (InfoMessage) result;
		activity.handler.sendMessage(activity.handler
				.obtainMessage(1, message));
	}

	final MessageDetailActivity activity;
}
