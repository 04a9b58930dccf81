package com.bralazo.papapa;

import java.util.List;

import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.model.OrderDetail;

final class LuckOrderDataCallback implements ResultCallback {

	LuckOrderDataCallback(LuckOrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onError(int statusCode, String errorMsg) {
		// lastOrderId -1 selects codes 1 (data) and 2 (error). Any other cursor uses 3 and 4, so the
		// handler can tell the two cases apart.
		if (fragment.lastOrderId == -1)
			fragment.handler.sendMessage(fragment.handler.obtainMessage(2,
					errorMsg));
		else
			fragment.handler.sendMessage(fragment.handler.obtainMessage(4,
					errorMsg));
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onSuccess(Object result) {
		List<OrderDetail> orders = (List<OrderDetail>) result;
		if (fragment.lastOrderId == -1)
			fragment.handler
					.sendMessage(fragment.handler.obtainMessage(1, orders));
		else
			fragment.handler
					.sendMessage(fragment.handler.obtainMessage(3, orders));
	}

	final LuckOrderFragment fragment;
}
