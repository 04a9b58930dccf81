/*
 * Merges two product arrays from one response into a single list: roomData entries come first and
 * are flagged with markRoom, then data entries follow unflagged. Success depends only on data and
 * pageType, and any non-zero err_code is reported as -1 with err_msg.
 */
package com.bralazo.papapa.api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.bralazo.papapa.model.Product;
import org.json.JSONArray;
import org.json.JSONObject;

final class RoomListHandler implements com.bralazo.papapa.api.HttpCallback {

	final ApiClient owner;
	/**
	 * -1 lets a missing or empty data array still deliver whatever rooms were parsed; other values
	 * turn that case into the no-more error.
	 */
	final int pageType;
	final ResultCallback callback;

	RoomListHandler(ApiClient owner, ResultCallback callback, int pageType) {
		this.owner = owner;
		this.callback = callback;
		this.pageType = pageType;
	}

	@Override
	public final void onFailure() {
		callback.onError(-1, "网络异常，请检查网络");
	}

	@Override
	public final void onResponse(okhttp3.Response response) throws IOException {
		
		// As in the other handlers, the body is read outside the try, so an IOException skips the
		// callback and goes to the caller.
		String json = response.body().string();
		try {
			JSONObject obj = new JSONObject(json);
			int errorCode = obj.getInt("err_code");
			if (errorCode == 0) {
				List<Product> products = new ArrayList<Product>();
				
				// roomData is optional; when it is absent, the list starts empty and only data
				// entries are returned.
				if(obj.has("roomData")){
					JSONArray roomsArray = obj.getJSONArray("roomData");
					for (int i=0;i<roomsArray.length();i++) {
						JSONObject ent =roomsArray.getJSONObject(i);
						Product product = new Product();
						product.setCategoryId(ent.getInt("categoryId"));
						product.setCtime(ent.getString("ctime"));
						product.setDescription(ent.getString("description"));
						product.setListImage(ent.getString("listImage"));
						product.setPrice(ent.getInt("price"));
						product.setPricePerUnit(ent.getInt("pricePerUnit"));
						product.setProId(ent.getInt("proId"));
						product.setProProgress(ent.getInt("proProgress"));
						product.setRoundId(ent.getInt("roundId"));
						product.setTitle(ent.getString("title"));
						product.setWeight(ent.getInt("weight"));
						product.setNewPricePerUnit(ent.getInt("newPricePerUnit"));
						// Only roomData entries get this flag; apart from this call, the parsing
						// matches the data loop below field for field.
						product.markRoom();
						products.add(product);
					}
				}
				
				if (obj.has("data")) {
					JSONArray array = obj.getJSONArray("data");
					// Example: with two roomData entries and an empty data array, pageType -1
					// yields a list of those two rooms, while pageType 1 yields the no-more error
					// and the parsed rooms are dropped.
					if(array.length()>0){
						for (int i=0;i<array.length();i++) {
							JSONObject ent =array.getJSONObject(i);
							Product product = new Product();
							product.setCategoryId(ent.getInt("categoryId"));
							product.setCtime(ent.getString("ctime"));
							product.setDescription(ent.getString("description"));
							product.setListImage(ent.getString("listImage"));
							product.setPrice(ent.getInt("price"));
							product.setPricePerUnit(ent.getInt("pricePerUnit"));
							product.setProId(ent.getInt("proId"));
							product.setProProgress(ent.getInt("proProgress"));
							product.setRoundId(ent.getInt("roundId"));
							product.setTitle(ent.getString("title"));
							product.setWeight(ent.getInt("weight"));
							product.setNewPricePerUnit(ent.getInt("newPricePerUnit"));
							products.add(product);
						}
						callback.onSuccess(products);

					}else{
						if(pageType == -1){
							callback.onSuccess(products);
						}else{
							callback.onError(-1, "没有更多了");
						}
					}
				}else{
					if(pageType == -1){
						callback.onSuccess(products);
					}else{
						callback.onError(-1, "没有更多了");
					}
				}

			} else {
				String errMsg = obj.getString("err_msg");
				callback.onError(-1, errMsg);
			}
		} catch (Exception je) {

			callback.onError(-1, "网络异常，请检查网络");
			je.printStackTrace();
		}
	}
}
