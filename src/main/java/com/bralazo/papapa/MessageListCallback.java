/*
 * Forwards the message-list result to MessageListActivity's handler, choosing the message code by
 * whether paging has started.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.model.Feed;

final class MessageListCallback implements ResultCallback {

	MessageListCallback(MessageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onError(int statusCode, String errorMsg) {
		// When both ids are 0, the request was a first load, which uses what 1 for the Feed and
		// what 2 for the error. Any other cursor uses what 3 and what 4, so the handler can tell a
		// first load from paging.
		if (activity.oldestId == 0 && activity.latestId == 0) {
			activity.handler.sendMessage(activity.handler.obtainMessage(2,
					errorMsg));
		} else {
			activity.handler.sendMessage(activity.handler.obtainMessage(4,
					errorMsg));
		}
	}

	@Override
	public final void onSuccess(Object result) {
		Feed response = (Feed) result;
		if (activity.oldestId == 0 && activity.latestId == 0) {
			activity.handler
					.sendMessage(activity.handler.obtainMessage(1, response));
		} else {
			activity.handler
					.sendMessage(activity.handler.obtainMessage(3, response));
		}
	}

	final MessageListActivity activity;
}
