/*
 * Parses the reply body as a JSON object and hands that whole object to the ResultCallback when
 * err_code is 0. Otherwise it reports -1 with err_msg.
 */
package com.bralazo.papapa.api;

import java.io.IOException;

import org.json.JSONObject;

final class PlainJsonCallback implements HttpCallback {
	
	final ApiClient apiService;
	final ResultCallback callback;
	
	PlainJsonCallback(ApiClient service, ResultCallback cb) {
		this.apiService = service;
		this.callback = cb;
	}

	@Override
	public void onFailure() {
		callback.onError(-1, "网络异常，请检查网络");
	}

	@Override
	public void onResponse(okhttp3.Response response) throws IOException {

		String result = response.body().string();
		try {
			JSONObject object = new JSONObject(result);
			int code = object.getInt("err_code");
			if(code == 0){
				callback.onSuccess(object);
			} else {
				String msg = object.getString("err_msg");
				callback.onError(-1, msg);
			}
			
		}catch (Exception e) {
			// Covers bodies that are not JSON and replies missing err_code or err_msg.
			callback.onError(-1, "网络异常，请检查网络");
		}
	}

}
