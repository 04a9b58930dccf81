/*
 * Relays a product request to the activity's handler. The CountHolder result goes as message 9 and
 * an error text as message 11. Success must deliver a CountHolder, or the cast throws
 * ClassCastException.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.model.CountHolder;

final class ProductCallback implements ResultCallback {

	private final DetailActivity activity;

	ProductCallback(final DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(final Object t) {
		final CountHolder result = (CountHolder) t;
		activity.handler.sendMessage(activity.handler.obtainMessage(9, result));
	}

	@Override
	public void onError(final int errorCode, final String msg) {
		activity.handler.sendMessage(activity.handler.obtainMessage(11, msg));
	}
}
