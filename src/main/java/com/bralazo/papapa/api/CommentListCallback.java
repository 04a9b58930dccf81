/*
 * Parses a page of share orders from a JSON reply into ShareOrder objects and hands the list to
 * the ResultCallback. The pageType given at construction matters only when the reply has no data
 * key: -1 gives an empty success, and any other value gives the no-more-items error. A non-zero
 * err_code forwards the server code and err_msg.
 */
package com.bralazo.papapa.api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.bralazo.papapa.model.ShareOrder;
import com.bralazo.papapa.util.AppUtil;

import org.json.JSONArray;
import org.json.JSONObject;

final class CommentListCallback implements HttpCallback {

	final ApiClient apiService;
	final ResultCallback callback;
	final int pageType;
	
	
	CommentListCallback(ApiClient service, ResultCallback cb, int type) {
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
				
				List<ShareOrder> orders = new ArrayList<ShareOrder>();
				if(object.has("data")){
					JSONArray array = object.getJSONArray("data");
					// An empty data array still reaches onSuccess with an empty list, unlike a
					// missing data key.
					if(array != null && array.length() > 0){
						int size = array.length();
						for(int i = 0; i < size; i++){
							ShareOrder order = new ShareOrder();
							JSONObject item = array.getJSONObject(i);
							order.setComment(item.getString("comment"));
							order.setRoundId(item.getInt("roundId"));
							order.setFigureUrl(item.getString("figureUrl"));
							order.setUid(item.getInt("uid"));
							order.setProId(item.getInt("proId"));
							order.setNickname(item.getString("nickname"));
							order.setShareTitle(item.getString("shareTitle"));
							order.setCtime(item.getString("ctime"));
							order.setTitle(item.getString("title"));
							// winner must be an object holding order_id. If it is absent, the
							// JSONException sends the whole page to the network error.
							order.setOrderId(item.getJSONObject("winner").getString("order_id"));
							
							String imageList = item.getString("imageList");
							// The list is split only when it contains a semicolon, so
							// "a.jpg;b.jpg" gives two entries, while a single image with no
							// separator leaves imageList unset.
							if(!AppUtil.isBlank(imageList) && imageList.contains(";")){
								order.setImageList(imageList.split(";"));
							}
							
							orders.add(order);
						}
					}
					
					callback.onSuccess(orders);
				} else {
					if(pageType == -1){
						callback.onSuccess(orders);
						return;
					}
					
					callback.onError(-1, "没有更多了");
				}
				
			} else {
				String msg = object.getString("err_msg");
				callback.onError(code, msg);
			}
			
		}catch (Exception e) {
			callback.onError(-1, "网络异常，请检查网络");
			e.printStackTrace();
		}
	}

}
