package com.bralazo.papapa.api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.bralazo.papapa.model.FollowedProduct;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the followed products into FollowedProduct objects.
 */
final class RoundListCallback implements HttpCallback {

	final ApiClient apiService;
	final ResultCallback callback;
	
	RoundListCallback(ApiClient service, ResultCallback cb) {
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
		String result = response.body().string();
		try {
			JSONObject object = new JSONObject(result);
			int code = object.getInt("err_code");
			if(code == 0){
				List<FollowedProduct> rounds = new ArrayList<FollowedProduct>();
				// A missing data key gives an empty list as success, unlike the paged lists that
				// report no more items.
				if(object.has("data")){
					JSONArray array = object.getJSONArray("data");
					int size = array.length();
					
					for(int i = 0; i < size; i++){
						// Every key read below is required. One entry missing any of them turns
						// the whole response into the generic network error.
						JSONObject _object = array.getJSONObject(i);
						FollowedProduct round = new FollowedProduct();
						round.setCtime(_object.getString("ctime"));
						round.setId(_object.getInt("_id"));
						round.setListImage(_object.getString("listImage"));
						round.setMaxNeed(_object.getInt("maxNeed"));
						round.setProId(_object.getInt("proId"));
						round.setRoundId(_object.getInt("roundId"));
						round.setStatus(_object.getInt("status"));
						round.setTitle(_object.getString("title"));
						rounds.add(round);
						
					}
				}
				callback.onSuccess(rounds);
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
