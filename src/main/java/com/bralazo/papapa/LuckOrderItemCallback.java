/*
 * Relays the lucky-numbers request to LuckOrderFragment's handler: the UserNumbers result as what
 * 5, or the error text as what 6, with the status code dropped.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.model.UserNumbers;

final class LuckOrderItemCallback implements ResultCallback {

	LuckOrderItemCallback(LuckOrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onError(int statusCode, String errorMsg) {
		fragment.handler.sendMessage(fragment.handler.obtainMessage(6,
				errorMsg));
	}

	@Override
	public final void onSuccess(Object result) {
		UserNumbers numbers = (UserNumbers) result;
		fragment.handler
				.sendMessage(fragment.handler.obtainMessage(5, numbers));
	}

	final LuckOrderFragment fragment;
}
