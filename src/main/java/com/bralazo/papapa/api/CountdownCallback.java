/*
 * Reads the countdown seconds from a JSON reply into a CountHolder for the ResultCallback. A
 * non-zero err_code reports -1 with err_msg, and parse or transport failures report the
 * network-error message.
 */
package com.bralazo.papapa.api;

import java.io.IOException;

import com.bralazo.papapa.model.CountHolder;
import com.bralazo.papapa.util.DebugLog;

import org.json.JSONObject;

final class CountdownCallback implements HttpCallback {

	final ApiClient apiService;
	final ResultCallback callback;
	
	CountdownCallback(ApiClient service, ResultCallback cb) {
		this.apiService = service;
		this.callback = cb;
	}
	
	@Override
	public void onFailure() {
		callback.onError(-1, "网络异常，请检查网络");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResponse(okhttp3.Response response) throws IOException {
		// An IOException while reading the body escapes to the caller instead of reaching onError.
		String result = response.body().string();
		try {
			JSONObject object = new JSONObject(result);
			int code = object.getInt("err_code");
			if(code == 0){
				CountHolder countdown = new CountHolder();
				// Without the b object the CountHolder is still delivered, and setCount is not
				// called.
				if(object.has("b")){
					JSONObject b = object.getJSONObject("b");
					DebugLog.debug(b.toString());
					countdown.setCount(b.getInt("count_down_time"));
				}
				callback.onSuccess(countdown);
			} else {
				String msg = object.getString("err_msg");
				callback.onError(-1, msg);
			}
			
		}catch (Exception e) {
			callback.onError(-1, "网络异常，请检查网络");
			e.printStackTrace();
		}
	}

	
}
