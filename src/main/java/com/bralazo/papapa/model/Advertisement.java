/*
 * Ad model read from and written to JSON: parse copies five keys into fields and returns this, and
 * toJson writes the same five keys back.
 */
package com.bralazo.papapa.model;

import com.bralazo.papapa.JsonModel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Advertisement implements JsonModel, Serializable {

	@Override
	public final JsonModel parse(JSONObject json) {
		// A null object leaves every field as it was, so id stays -1. A present object with no id
		// key sets id to 0, because optInt falls back to 0.
		if (json != null) {
			id = json.optInt("id");
			name = json.optString("name");
			picUrl = json.optString("picUrl");
			clickUrl = json.optString("clickUrl");
			endTime = json.optString("endTime");
		}
		return this;
	}

	@Override
	public final JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			json.put("name", name);
			json.put("picUrl", picUrl);
			json.put("clickUrl", clickUrl);
			json.put("endTime", this.endTime);

		} catch (JSONException e) {
			// A failed put is only logged, and the partly filled object is still returned.
			e.printStackTrace();
		}
		return json;
	}



	public int getId() {
		return id;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public String getEndTime() {
		return endTime;
	}

	private int id = -1;
	private String name;
	private String picUrl;
	private String clickUrl;
	private String endTime;
	
}
