package com.bralazo.papapa.model;

/**
 * Share content of one round (its share link and message), filled by ShareMessageCallback.
 */
public class ShareMessage {

	public int getShareId() {
		return shareId;
	}

	public void setShareId(int shareId) {
		this.shareId = shareId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	private int shareId; // shareId
	private String description; // share_msg_desc
	private String icon; // share_msg_icon
	private String url; // share_msg_url
	private String title; // share_msg_title
}
