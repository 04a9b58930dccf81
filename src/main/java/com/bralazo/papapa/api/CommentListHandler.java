/*
 * Parses a page of shared-order comments into ShareOrder objects for the ResultCallback. pageType
 * decides how a missing data key is reported, and non-zero err_code values are passed through to
 * onError unchanged.
 */
package com.bralazo.papapa.api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.bralazo.papapa.model.ShareOrder;
import com.bralazo.papapa.util.AppUtil;
import org.json.JSONArray;
import org.json.JSONObject;

final class CommentListHandler implements com.bralazo.papapa.api.HttpCallback {

	final ApiClient owner;
	/**
	 * Only compared with -1: that value makes an absent data key a successful empty page, and any
	 * other value turns it into the no-more-items error.
	 */
	final int pageType;
	final ResultCallback callback;

	CommentListHandler(ApiClient owner, ResultCallback callback, int pageType) {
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

			int errorCode = obj.getInt("err_code");
			if (errorCode == 0) {
				List<ShareOrder> shares = new ArrayList<ShareOrder>();
				// A data array that is present but empty still succeeds with an empty list,
				// whatever pageType is.
				if (obj.has("data")) {
					JSONArray array = obj.getJSONArray("data");
					if (array != null && array.length() > 0) {
						int length = array.length();
						for (int i = 0; i < length; i++) {
							ShareOrder order = new ShareOrder();
							JSONObject ent = array.getJSONObject(i);
							order.setComment(ent.getString("comment"));
							order.setRoundId(ent.getInt("roundId"));
							order.setFigureUrl(ent.getString("figureUrl"));
							order.setUid(ent.getInt("uid"));
							order.setProId(ent.getInt("proId"));
							order.setNickname(ent.getString("nickname"));
							order.setShareTitle(ent.getString("shareTitle"));
							order.setCtime(ent.getString("ctime"));
							order.setTitle(ent.getString("title"));
							// winner is read without a has() check, so an entry lacking it throws
							// and fails the whole page.
							order.setOrderId(ent.getJSONObject("winner").getString("order_id"));
							String imageList = ent.getString("imageList");
							// The image list is only split when it contains ';': "a.jpg;b.jpg"
							// becomes two entries, while a lone "a.jpg" leaves the image list
							// unset.
							if(!AppUtil.isBlank(imageList)&&imageList.contains(";")){
								order.setImageList(imageList.split(";"));
							}
							shares.add(order);
						}
					}
					callback.onSuccess(shares);

				} else if (pageType == -1) {
					callback.onSuccess(shares);
				} else {
					callback.onError(-1, "没有更多了");
				}

			} else {
				String errMsg = obj.getString("err_msg");
				callback.onError(errorCode, errMsg);
			}
		} catch (Exception je) {
			callback.onError(-1, "网络异常，请检查网络");
			je.printStackTrace();
		}
	}
}
