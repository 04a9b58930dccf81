/*
 * Sends a user's name-value parameters under session id 56. fillBody turns the items into a
 * ParamList array of ParamName and ParamValue objects.
 */
package com.fentenix.openid.channel.request;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.fentenix.openid.channel.model.ParamItem;

public final class ParamListRequest extends BaseRequest {

	public static String paramListKey = "ParamList";

	private ParamItem[] paramItems;

	private int userId;

	public ParamListRequest(int userId, ParamItem[] paramItems) {
		params.sessionId = 56;
		this.userId = userId;
		this.paramItems = paramItems;
	}

	@Override
	protected final JSONObject fillBody(JSONObject jobject) {
		JSONObject jbody = new JSONObject();
		try {
			jbody.put("UserID", userId);

			JSONArray paramArray = new JSONArray();
			// A null or empty array writes no ParamList key at all. A non-empty array whose items
			// are all skipped still sends an empty list. For example, items {a="1", b=""} produce
			// one entry, for a.
			if (paramItems != null && paramItems.length != 0) {
				for (ParamItem p : paramItems) {
					// TextUtils.isEmpty rejects both null and "", so either one drops the item.
					if (!TextUtils.isEmpty(p.paramName)
							&& !TextUtils.isEmpty(p.paramValue)) {
						JSONObject temp = new JSONObject();
						temp.put("ParamName", p.paramName);
						temp.put("ParamValue", p.paramValue);
						paramArray.put(temp);
					}
				}

				jbody.put(paramListKey, paramArray);
			}
			jobject.put(bodyKey, jbody);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobject;
	}
}
