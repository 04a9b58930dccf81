/*
 * Turns an HTTP reply into an avatar URL for the wrapped ResultCallback, or into an error.
 * Transport failures and unparsable bodies both report code -1 with the network-error message.
 */
package com.bralazo.papapa.api;

import java.io.IOException;

import org.json.JSONObject;

final class AvatarCallback implements HttpCallback {
	
	final ApiClient apiService;
	final ResultCallback callback;
	
	AvatarCallback(ApiClient service, ResultCallback cb) {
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
			boolean success = object.getBoolean("succ");
			// Both flags must agree: err_code 0 with succ false still takes the error branch and
			// passes the server's own code through.
			if(code == 0 && success){
				String url = object.getString("avatarUrl");
				callback.onSuccess(url);
			} else {
				String msg = object.getString("err_msg");
				callback.onError(code, msg);
			}
			
		}catch (Exception e) {
			callback.onError(-1, "网络异常，请检查网络");
		}
	}

}
