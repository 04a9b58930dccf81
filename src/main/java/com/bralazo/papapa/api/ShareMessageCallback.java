/*
 * Turns the JSON answer of a share-message request into a ShareMessage and hands it to the
 * ResultCallback, or reports an error through that same callback. OkHttp reaches onFailure and
 * onResponse through the HttpCallback defaults. An err_code of 0 leads to a filled ShareMessage,
 * and any other code reports the server's err_msg with code -1.
 */
package com.bralazo.papapa.api;

import java.io.IOException;

import com.bralazo.papapa.model.ShareMessage;
import com.bralazo.papapa.util.DebugLog;

import org.json.JSONObject;

/**
 * Reads a round's share message into ShareMessage.
 */
final class ShareMessageCallback implements HttpCallback {

	final ApiClient apiService;
	final ResultCallback callback;
	
	ShareMessageCallback(ApiClient service, ResultCallback cb) {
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
		// The body is read outside the try, so an IOException here propagates out of onResponse
		// instead of reaching onError.
		String result = response.body().string();
		try {
			JSONObject object = new JSONObject(result);
			
			DebugLog.debug(object.toString());
			
			int code = object.getInt("err_code");
			if(code == 0){
				ShareMessage info = new ShareMessage();
				
				info.setShareId(object.getInt("shareId"));
				info.setDescription(object.getString("share_msg_desc")); 
				
				info.setIcon(object.getString("share_msg_icon")); 
				
				// 分享链接  
				info.setUrl(object.getString("share_msg_url"));
				
				info.setTitle(object.getString("share_msg_title"));
				
				// All five keys are required; any missing one reports the generic network error
				// instead.
				callback.onSuccess(info);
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
