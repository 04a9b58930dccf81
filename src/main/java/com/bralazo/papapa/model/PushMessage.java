package com.bralazo.papapa.model;

import java.io.Serializable;

/**
 * A push message, handed to MainActivity as the Intent extra "data".
 */
public class PushMessage implements Serializable {

	public void setTitle(String title) {
		this.title = title;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public String getPushType() {
		return pushType;
	}

	public void setPushType(String pushType) {
		this.pushType = pushType;
	}

	private String title;
	private String body;
	private String clickUrl; // click_url, the query of the target view
	private String pushType; // push_type, the target view
}
