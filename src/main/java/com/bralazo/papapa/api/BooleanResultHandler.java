/*
 * Reports whether a request succeeded: err_code 0 yields onSuccess(true), any other code yields
 * onError with -1 and the server's err_msg, and unparseable JSON yields the fixed network-error
 * message.
 */
package com.bralazo.papapa.api;

import java.io.IOException;

import org.json.JSONObject;

final class BooleanResultHandler implements com.bralazo.papapa.api.HttpCallback {

	final ApiClient owner;
	final ResultCallback callback;

	BooleanResultHandler(ApiClient owner, ResultCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public final void onFailure() {
		callback.onError(-1, "网络异常，请检查网络");
	}

	@Override
	public final void onResponse(okhttp3.Response response) throws IOException {
		// This read sits outside the try, so a failure here propagates as an IOException.
		String json = response.body().string();
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.getInt("err_code") == 0) {
				callback.onSuccess(true);
			} else {
				String errMsg = obj.getString("err_msg");
				callback.onError(-1, errMsg);
			}
		} catch (Exception je) {
			callback.onError(-1, "网络异常，请检查网络");
		}
	}
}
