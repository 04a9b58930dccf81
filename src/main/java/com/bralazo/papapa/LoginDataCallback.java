package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.model.NewUserHongbao;

final class LoginDataCallback implements ResultCallback {

	LoginDataCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onError(int statusCode, String errorMsg) {
		// Status and text are dropped, so only what 6 is sent. On success the NewUserHongbao goes
		// out as what 5.
		activity.handler.sendEmptyMessage(6);
	}

	@Override
	public final void onSuccess(Object result) {
		NewUserHongbao response = (NewUserHongbao) result;
		activity.handler.sendMessage(activity.handler.obtainMessage(5, response));
	}

	final LoginActivity activity;
}
