/*
 * Delivers a List of FollowedProduct built from the data array to the ResultCallback, or an error.
 * A non-zero err_code reports -1 with the server's err_msg. Network failures and any missing or
 * mistyped field report the network-error message.
 */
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
final class FollowedProductListCallback implements HttpCallback {

	final ApiClient apiService;
	final ResultCallback callback;
	
	FollowedProductListCallback(ApiClient service, ResultCallback cb) {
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
				List<FollowedProduct> products = new ArrayList<FollowedProduct>();
				// A missing data key is not an error here: onSuccess still receives an empty list,
				// so callers cannot tell it from an empty array.
				if(object.has("data")){
					JSONArray array = object.getJSONArray("data");
					int size = array.length();
					
					for(int i = 0; i < size; i++){
						JSONObject item = array.getJSONObject(i);
						FollowedProduct product = new FollowedProduct();
						product.setCtime(item.getString("ctime"));
						// _id is the record's own id, read separately from proId and roundId
						// below. Every key is required, and one missing field drops the whole list
						// into the catch.
						product.setId(item.getInt("_id"));
						product.setListImage(item.getString("listImage"));
						product.setMaxNeed(item.getInt("maxNeed"));
						product.setProId(item.getInt("proId"));
						product.setRoundId(item.getInt("roundId"));
						product.setStatus(item.getInt("status"));
						product.setTitle(item.getString("title"));
						products.add(product);
						
					}
				}
				callback.onSuccess(products);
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
