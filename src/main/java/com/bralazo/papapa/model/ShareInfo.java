package com.bralazo.papapa.model;

/**
 * Invitation share content and when to ask for it again, filled by ShareInfoCallback.
 */
public class ShareInfo {

	public String getTitle() {
		return title;
	}

	public void setShareTitle(String title) {
		this.title = title;
	}

	public long getTtl() {
		return ttl;
	}

	public void setTtl(long ttl) {
		this.ttl = ttl;
	}

	public String getIcon() {
		return icon;
	}

	public void setShareIcon(String icon) {
		this.icon = icon;
	}

	public String getUrl() {
		return url;
	}

	public void setShareUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setShareContent(String content) {
		this.content = content;
	}

	public boolean isReLogin() {
		return reLogin;
	}

	public void setReLogin(boolean reLogin) {
		this.reLogin = reLogin;
	}

	private String title; // shiTuShareTitle
	private long ttl; // nextTimestamp, in ms
	private String icon; // shiTuShareIcon
	private String url; // shiTuSharePage
	private String content; // shiTuShareText
	private boolean reLogin; // reLogin
}
