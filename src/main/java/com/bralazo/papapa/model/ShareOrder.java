/*
 * A shared order post: who posted it (uid, nickname, figureUrl), which round and product it is
 * for, and its title, share title, comment, time and image list.
 */
package com.bralazo.papapa.model;

import java.util.Arrays;

public final class ShareOrder {

	/**
	 * Stores the array itself, so later changes to the caller's array show through getImageList.
	 */
	public void setImageList(String[] imageList) {
		this.imageList = imageList;
	}
	public void setRoundId(int roundId) {
		this.roundId = roundId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getRoundId() {
		return roundId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setFigureUrl(String figureUrl) {
		this.figureUrl = figureUrl;
	}

	public void setProId(int proId) {
		this.proId = proId;
	}

	public String getFigureUrl() {
		return figureUrl;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getUid() {
		return uid;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public int getProId() {
		return proId;
	}

	/**
	 * ctime is kept as the text it was set with, not parsed.
	 */
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getNickname() {
		return nickname;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public String getCtime() {
		return ctime;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Returns the stored array directly, so callers can change its entries. It is null until set.
	 */
	public String[] getImageList() {
		return imageList;
	}

	/**
	 * Arrays.toString prints the image entries instead of the array's identity. orderId is left out
	 * of this text.
	 */
	@Override
	public String toString() {
		return "ShareOrder [comment=" + comment + ", roundId=" + roundId
				+ ", figureUrl=" + figureUrl + ", uid=" + uid + ", proId="
				+ proId + ", nickname=" + nickname + ", shareTitle="
				+ shareTitle + ", ctime=" + ctime + ", title=" + title
				+ ", imageList=" + Arrays.toString(imageList) + "]";
	}

	private String comment;
	private int roundId;
    private String figureUrl;
    private int uid;
    private int proId;
    private String nickname;
    private String shareTitle;
    private String ctime;
    private String title;
    private String[] imageList;
    private String orderId;

}
