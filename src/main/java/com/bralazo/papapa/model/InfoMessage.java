/*
 * Holds one message as plain fields, plus a read flag that lives only on the device. The getters
 * use shorter names than the fields they read, so getId returns infoId and getTime returns
 * infoTime.
 */
package com.bralazo.papapa.model;

/**
 * One message or notice (ApiClient.parseMessage).
 */
public class InfoMessage {

	public int getId() {
		return infoId;
	}

	public void setId(int infoId) {
		this.infoId = infoId;
	}

	public String getTitle() {
		return infoTitle;
	}

	public void setTitle(String infoTitle) {
		this.infoTitle = infoTitle;
	}

	public long getTime() {
		return infoTime;
	}

	public void setTime(long infoTime) {
		this.infoTime = infoTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getUrlImages() {
		return urlImages;
	}

	public void setUrlImages(String urlImages) {
		this.urlImages = urlImages;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	/**
	 * From here through setClickText the setters have no matching getters, so these values are
	 * stored but cannot be read from outside this class.
	 */
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setPublic(boolean publicMessage) {
		this.publicMessage = publicMessage;
	}

	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setInfoSubtitle(String infoSubtitle) {
		this.infoSubtitle = infoSubtitle;
	}

	public void setShareMsg(String shareMsg) {
		this.shareMsg = shareMsg;
	}

	public void setInfoNotify(String infoNotify) {
		this.infoNotify = infoNotify;
	}

	public void setClickText(String clickText) {
		this.clickText = clickText;
	}

	/**
	 * read starts false for every new object and is never filled from a setter argument.
	 */
	public boolean isRead() {
		return read;
	}

	/**
	 * One-way: nothing in this class sets read back to false, so a marked message stays read for
	 * the life of this object.
	 */
	public void markRead() {
		read = true;
	}

	private int infoId;
	private String infoTitle;
	private long infoTime; // infoTime, epoch seconds
	private String content;
	private String category;
	private String urlImages; // urlImages, ';'-joined
	private String clickUrl;
	private String shareUrl;
	private boolean publicMessage; // is_public
	private int infoType;
	private String icon;
	private String infoSubtitle;
	private String shareMsg;
	private String infoNotify;
	private String clickText;
	private boolean read; // kept on the device
}
