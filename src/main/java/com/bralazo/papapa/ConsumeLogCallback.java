/*
 * Forwards the outcome of a consume-log request to ConsumeLogFragment's handler as a message. The
 * code depends on the fragment's lastId: -1 sends 1 on success or 2 on error, and any other value
 * sends 3 or 4.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;

import java.util.List;

final class ConsumeLogCallback implements ResultCallback {
	final ConsumeLogFragment fragment;

	ConsumeLogCallback(ConsumeLogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onError(int code, String message) {
		if (fragment.lastId == -1) {
			fragment.handler.sendMessage(fragment.handler.obtainMessage(2, message));
		} else {
			fragment.handler.sendMessage(fragment.handler.obtainMessage(4, message));
		}
	}

	@Override
	public final void onSuccess(Object data) {
		List result = (List) data;
		if (fragment.lastId == -1) {
			fragment.handler.sendMessage(fragment.handler.obtainMessage(1, result));
		} else {
			fragment.handler.sendMessage(fragment.handler.obtainMessage(3, result));
		}
	}
}
