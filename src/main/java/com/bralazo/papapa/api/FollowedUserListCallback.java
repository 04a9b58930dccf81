/*
 * Turns the HTTP result of a followed-user request into one ResultCallback call: a transport
 * failure or any parse or missing-key error gives onError(-1) with the network message, a nonzero
 * err_code gives onError(-1, err_msg), and err_code 0 gives onSuccess with a List of FollowedUser.
 */
package com.bralazo.papapa.api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.bralazo.papapa.model.FollowedUser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a user list into FollowedUser objects. A response without a data key is an empty success, not
 * an error.
 */
final class FollowedUserListCallback implements HttpCallback {

	final ApiClient apiService;
	final ResultCallback callback;
			
	FollowedUserListCallback(ApiClient service, ResultCallback cb) {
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
		// Read outside the try, so an IOException here is thrown from onResponse and never reaches
		// onError.
		String result = response.body().string();
		try {
			JSONObject object = new JSONObject(result);
			int code = object.getInt("err_code");
			if(code == 0){
				List<FollowedUser> users = new ArrayList<FollowedUser>();
				if(object.has("data")){
					JSONArray array = object.getJSONArray("data");
					int size = array.length();
					
					for(int i = 0; i < size; i++){
						// Every key read below is required; one entry missing any of them turns
						// the whole response into the network error, with no partial list.
						JSONObject item = array.getJSONObject(i);
						FollowedUser user = new FollowedUser();
						user.setUid(item.getInt("uid"));
						user.setId(item.getInt("_id"));
						user.setCtime(item.getString("ctime"));
						user.setNickname(item.getString("nickname"));
						user.setFigureUrl(item.getString("figureUrl"));
						users.add(user);
						
					}
				}
				callback.onSuccess(users);
			} else {
				String msg = object.getString("err_msg");
				// The server's err_code is not passed on; callers always see -1.
				callback.onError(-1, msg);
			}
			
		}catch (Exception e) {
			callback.onError(-1, "网络异常，请检查网络");
			e.printStackTrace();
		}
	}

	

}
