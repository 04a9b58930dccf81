/*
 * Plain holder for one followed product: each field is set on its own and read back unchanged,
 * with no validation or derived values.
 */
package com.bralazo.papapa.model;

/**
 * A followed product (FollowedProductListCallback). Unset ints read as 0 and strings as null.
 */
public final class FollowedProduct {

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return title;
	}

	/**
	 * ctime has a setter but no getter, so it is stored but cannot be read from outside this
	 * class.
	 */
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getRoundId() {
		return roundId;
	}
	public void setRoundId(int roundId) {
		this.roundId = roundId;
	}
	public int getMaxNeed() {
		return maxNeed;
	}
	public void setMaxNeed(int maxNeed) {
		this.maxNeed = maxNeed;
	}
	public String getListImage() {
		return listImage;
	}
	public void setListImage(String listImage) {
		this.listImage = listImage;
	}
	public int getProId() {
		return proId;
	}
	public void setProId(int proId) {
		this.proId = proId;
	}
	/**
	 * id is a separate field from proId and roundId, and the code here does not relate them.
	 */
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	private String title;
	private int status;
	private int roundId;
	private int maxNeed;
	private String listImage;
	private String ctime;
	private int proId;
	private int id;
}
