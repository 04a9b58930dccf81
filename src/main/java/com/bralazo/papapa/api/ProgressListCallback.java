package com.bralazo.papapa.api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.bralazo.papapa.model.Product;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a product list into Product. Only pageType 101 turns an empty or missing data array
 * into an empty success.
 */
final class ProgressListCallback implements HttpCallback {

	final ApiClient apiService;
	final ResultCallback callback;
	final int pageType;
	
	ProgressListCallback(ApiClient service, ResultCallback cb, int type) {
		this.apiService = service;
		this.callback = cb;
		this.pageType = type;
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
				List<Product> advers = new ArrayList<Product>();
				if(object.has("data")){
					JSONArray array = object.getJSONArray("data");
					if(array.length() > 0){
						for(int i = 0; i < array.length(); i++){
							JSONObject _object = array.getJSONObject(i);
							
							Product adver = new Product();
							
							adver.setCategoryId(_object.getInt("categoryId"));  
							adver.setCtime(_object.getString("ctime"));
							adver.setDescription(_object.getString("description")); 
							adver.setListImage(_object.getString("listImage"));   
							adver.setPrice(_object.getInt("price"));
							adver.setPricePerUnit(_object.getInt("pricePerUnit"));
							adver.setProId(_object.getInt("proId")); 
							adver.setProProgress(_object.getInt("proProgress")); 
							adver.setRoundId(_object.getInt("roundId")); 
							adver.setTitle(_object.getString("title")); 
							adver.setWeight(_object.getInt("weight")); 
							adver.setNewPricePerUnit(_object.getInt("newPricePerUnit")); 
							adver.setProgressPercent(_object.getInt("progressPercent")); 
							
							advers.add(adver);
						}
						
						// Success fires here only for a non-empty list; empty arrays take the
						// branch below.
						callback.onSuccess(advers);
					} else {
						if(pageType == 101){
							callback.onSuccess(advers);
							return;
						}
						callback.onError(-1, "没有更多了");
					}
				} else {
					// Mirrors the empty-array case, so a missing data key and an empty array
					// behave the same.
					if(pageType == 101){
						callback.onSuccess(advers);
					} else {
						callback.onError(-1, "没有更多了");
					}
				}
			} else {
				String msg = object.getString("err_msg");
				callback.onError(-1, msg);
			}
			
		}catch (Exception e) {
			// One malformed entry discards the whole page and reports the network message.
			callback.onError(-1, "网络异常，请检查网络");
			e.printStackTrace();
		}
	}

	
}
