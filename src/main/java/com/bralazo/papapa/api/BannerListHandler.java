/*
 * Turns a banner-list JSON response into a List of Banner objects for the ResultCallback. Only
 * err_code 0 leads to parsing the data array; a non-zero code, a transport failure or a parse
 * failure reaches onError with code -1.
 */
package com.bralazo.papapa.api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.bralazo.papapa.model.Banner;
import org.json.JSONArray;
import org.json.JSONObject;

final class BannerListHandler implements com.bralazo.papapa.api.HttpCallback {

	final ApiClient owner;
	final ResultCallback callback;

	BannerListHandler(ApiClient owner, ResultCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public final void onFailure() {
		callback.onError(-1, "网络异常，请检查网络");
	}

	@Override
	public final void onResponse(okhttp3.Response response) throws IOException {
		// The body is read outside the try, so an IOException here goes to the caller of
		// onResponse rather than to the callback.
		String json = response.body().string();
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.getInt("err_code") == 0) {
				JSONArray array = obj.getJSONArray("data");
				List<Banner> banners = new ArrayList<Banner>();
				// Every field is required: one entry missing any key throws, and the catch then
				// reports the whole list as a network error instead of skipping that entry.
				for(int i=0;i<array.length();i++){
					JSONObject ent = array.getJSONObject(i);
					Banner banner = new Banner();
					banner.setClickUrl(ent.getString("click_url"));
					banner.setId(ent.getInt("id"));
					banner.setName(ent.getString("name"));
					banner.setOpenType(ent.getString("open_type"));
					banner.setPicUrl(ent.getString("pic_url"));
					banners.add(banner);
				}
				callback.onSuccess(banners);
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
