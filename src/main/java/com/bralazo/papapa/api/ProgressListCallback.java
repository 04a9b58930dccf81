/*
 * Converts the data array of a product-list reply into Product objects and hands the list to the
 * ResultCallback. Each item must supply all thirteen fields read below, with the types shown, or
 * the whole page fails with the network-error message. A non-zero err_code reports -1 with
 * err_msg. For other page types, an empty page reports the no-more-items message.
 */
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
				List<Product> products = new ArrayList<Product>();
				if(object.has("data")){
					JSONArray array = object.getJSONArray("data");
					// The list is delivered only after every item parses, so a bad item at index 5
					// discards items 0 to 4 as well.
					if(array.length() > 0){
						for(int i = 0; i < array.length(); i++){
							JSONObject item = array.getJSONObject(i);
							
							Product product = new Product();
							
							product.setCategoryId(item.getInt("categoryId"));  
							product.setCtime(item.getString("ctime"));
							product.setDescription(item.getString("description")); 
							product.setListImage(item.getString("listImage"));   
							// price, pricePerUnit and newPricePerUnit are all read as integers, so
							// getInt cuts a JSON number with a fraction down to its integer part.
							product.setPrice(item.getInt("price"));
							product.setPricePerUnit(item.getInt("pricePerUnit"));
							product.setProId(item.getInt("proId")); 
							product.setProProgress(item.getInt("proProgress")); 
							product.setRoundId(item.getInt("roundId")); 
							product.setTitle(item.getString("title")); 
							product.setWeight(item.getInt("weight")); 
							product.setNewPricePerUnit(item.getInt("newPricePerUnit")); 
							product.setProgressPercent(item.getInt("progressPercent")); 
							
							products.add(product);
						}
						
						callback.onSuccess(products);
					} else {
						if(pageType == 101){
							callback.onSuccess(products);
							return;
						}
						callback.onError(-1, "没有更多了");
					}
				} else {
					// For page 101 this matches the empty-array branch, so the caller sees missing
					// and empty data the same way.
					if(pageType == 101){
						callback.onSuccess(products);
					} else {
						callback.onError(-1, "没有更多了");
					}
				}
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
