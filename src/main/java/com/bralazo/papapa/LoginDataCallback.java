package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.model.DownloadBatch;

final class LoginDataCallback implements ResultCallback {

	LoginDataCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onError(int statusCode, String errorMsg) {
		// Status and text are dropped, so only what 6 is sent. On success the DownloadBatch goes
		// out as what 5.
		activity.handler.sendEmptyMessage(6);
	}

	@Override
	public final void onSuccess(Object result) {
		DownloadBatch response = (DownloadBatch) result;
		activity.handler.sendMessage(activity.handler.obtainMessage(5, response));
	}

	final LoginActivity activity;
}
