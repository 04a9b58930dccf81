/*
 * Parses a page of rounds into OrderDetail objects. Absent data is a success only when pageType is
 * -1, an empty data array always succeeds with an empty list, and non-zero err_code values go to
 * onError unchanged.
 */
package com.bralazo.papapa.api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.bralazo.papapa.model.OrderDetail;
import org.json.JSONArray;
import org.json.JSONObject;

final class ProductRoundListHandler implements com.bralazo.papapa.api.HttpCallback {

	final ApiClient owner;
	/**
	 * Same convention as the other list handlers: -1 makes a missing data key an empty success
	 * instead of the no-more error.
	 */
	final int pageType;
	final ResultCallback callback;

	ProductRoundListHandler(ApiClient owner, ResultCallback callback, int pageType) {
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
		String json = response.body().string();
		try {
			JSONObject obj = new JSONObject(json);

			int errCode = obj.getInt("err_code");
			if (errCode == 0) {
				List<OrderDetail> orders = new ArrayList<OrderDetail>();
				if (obj.has("data")) {
					JSONArray array = obj.getJSONArray("data");
					if (array != null && array.length() > 0) {
						int length = array.length();
						for (int i = 0; i < length; i++) {
							JSONObject ent = array.getJSONObject(i);
							OrderDetail order = new OrderDetail();
							order.setRoundId(ent.getInt("roundId"));
							order.setStatus(ent.getInt("status"));
							order.setCtime(ent.getString("ctime"));
							order.setTitle(ent.getString("title"));
							order.setPrice(ent.getInt("price"));
							order.setNewPricePerUnit(ent.getInt("newPricePerUnit"));
							// winner is optional and only its ctime is kept; when winner is
							// absent, setWinnerCtime is never called for that entry.
							if(ent.has("winner")){
								JSONObject winner = ent.getJSONObject("winner");
								order.setWinnerCtime(winner.getString("ctime"));
							}
							// All remaining keys are required. One missing field in any entry
							// throws, and the catch turns the whole page into the network-error
							// result, so no partial list is delivered.
							order.setListImage(ent.getString("listImage"));
							order.setOrderId(ent.getInt("orderId"));
							order.setLuckNum(ent.getString("luckNum"));
							order.setProId(ent.getInt("proId"));
							order.setPricePerUnit(ent.getInt("pricePerUnit"));
							order.setUserInTime(ent.getInt("userInTime"));
							orders.add(order);
						}
					}
					callback.onSuccess(orders);

				} else if (pageType == -1) {
					callback.onSuccess(orders);
				} else {
					callback.onError(-1, "没有更多了");
				}

			} else {
				String errMsg = obj.getString("err_msg");
				callback.onError(errCode, errMsg);
			}
		} catch (Exception je) {
			callback.onError(-1, "网络异常，请检查网络");
			je.printStackTrace();
		}
	}
}
