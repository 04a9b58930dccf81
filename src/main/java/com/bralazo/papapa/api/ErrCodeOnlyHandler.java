/*
 * Consumes a response whose outcome no caller needs: there is no ResultCallback, a transport
 * failure is ignored, and malformed JSON is only logged.
 */
package com.bralazo.papapa.api;

import java.io.IOException;

import org.json.JSONObject;

final class ErrCodeOnlyHandler implements com.bralazo.papapa.api.HttpCallback {

	final ApiClient owner;
	
	ErrCodeOnlyHandler(ApiClient owner) {
		this.owner = owner;
	}

	@Override
	public final void onFailure() {
	}

	@Override
	public final void onResponse(okhttp3.Response response) throws IOException {
		String json = response.body().string();
		try {
			JSONObject obj = new JSONObject(json);
			// the response is only parsed; its result is not used
			obj.getInt("err_code");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
