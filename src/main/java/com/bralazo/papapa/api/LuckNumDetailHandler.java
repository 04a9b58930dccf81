/*
 * Builds a UserNumbers from a response listing one user's purchases: each detail entry becomes a
 * Buy holding its ctime and userInTime, and the luckNumOrdered string is stored alongside the
 * list.
 */
package com.bralazo.papapa.api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.bralazo.papapa.model.UserNumbers;
import org.json.JSONArray;
import org.json.JSONObject;

final class LuckNumDetailHandler implements com.bralazo.papapa.api.HttpCallback {

	final ApiClient owner;
	final ResultCallback callback;

	LuckNumDetailHandler(ApiClient owner, ResultCallback callback) {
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
			// Unlike the login handlers, a non-zero code is passed to onError as is, so callers
			// can branch on it.
			int errCode = obj.getInt("err_code");
			if (errCode == 0) {
				
				UserNumbers numbers = new UserNumbers();
				
				
				// detail and luckNumOrdered are both required; if either is missing, the catch
				// reports a network error and no partial result is delivered.
				JSONArray array = obj.getJSONArray("detail");
				List<UserNumbers.Buy> buys = new ArrayList<UserNumbers.Buy>();
				
				for(int i=0;i<array.length();i++){
					JSONObject ent = array.getJSONObject(i);
					UserNumbers.Buy buy = new UserNumbers.Buy();
					buy.setCtime(ent.getString("ctime"));
					buy.setUserInTime(ent.getInt("userInTime"));
					buys.add(buy);
				}
				numbers.setDetails(buys);
				numbers.setLuckNumOrdered(obj.getString("luckNumOrdered"));
				callback.onSuccess(numbers);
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
