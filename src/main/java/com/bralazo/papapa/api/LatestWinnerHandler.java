/*
 * Picks, from a list of orders, the one whose winner ctime is most recent and hands it to the
 * callback as a JSON string. err_code is not checked; only the data array is read.
 */
package com.bralazo.papapa.api;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.bralazo.papapa.util.AppUtil;
import org.json.JSONArray;
import org.json.JSONObject;

final class LatestWinnerHandler implements com.bralazo.papapa.api.HttpCallback {

	final ApiClient owner;
	final ResultCallback callback;

	LatestWinnerHandler(ApiClient owner, ResultCallback callback) {
		this.owner = owner;
		this.callback = callback;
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
			JSONArray data = obj.getJSONArray("data");
			// Keyed by parsed time, so two orders with the same ctime collapse to the later one in
			// the array.
			Map<Long,JSONObject> map = new HashMap<Long,JSONObject>();
			// Starts at 0, so if no entry has a non-blank ctime, map.get(0) finds nothing and
			// onError is called. Example: times 100, 300, 200 leave latest at 300.
			long latest = 0;
			if(data!=null&&data.length()>0){
				for(int i=0;i<data.length();i++){
					JSONObject order = data.getJSONObject(i);
					String ctime  = order.getJSONObject("winner").getString("ctime");
					if(!AppUtil.isBlank(ctime))
					{
						long time = (AppUtil.parseDateTime(ctime));
						if(time>latest){
							latest = time;
						}
						map.put(time, order);
					}
					
				}
			}
			JSONObject latestOrder = map.get(latest);
			if (latestOrder != null) {
				callback.onSuccess(latestOrder.toString());
			} else {
				callback.onError(-1, "网络异常，请检查网络");
			}
		}catch (Exception e) {
			callback.onError(-1, "网络异常，请检查网络");
		}
	}
}
