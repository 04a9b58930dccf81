/*
 * Plain data holder for one won order: each setter stores its argument unchanged and each getter
 * returns it, with no checks and no derived values. Both times stay the strings received, ctime
 * for the buy and winnerCtime for the reveal, so any parsing or formatting is left to the caller.
 * Two price fields, price and newPricePerUnit, sit side by side, and nothing here chooses between
 * them.
 */
package com.bralazo.papapa.model;

/**
 * One won order of the user (winning records). Each field carries the response key it holds.
 */
public class OrderDetail {

	public int getRoundId() {
		return roundId;
	}

	public void setRoundId(int roundId) {
		this.roundId = roundId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getNewPricePerUnit() {
		return newPricePerUnit;
	}

	public void setNewPricePerUnit(int newPricePerUnit) {
		this.newPricePerUnit = newPricePerUnit;
	}

	public String getWinnerCtime() {
		return winnerCtime;
	}

	public void setWinnerCtime(String winnerCtime) {
		this.winnerCtime = winnerCtime;
	}

	public String getListImage() {
		return listImage;
	}

	public void setListImage(String listImage) {
		this.listImage = listImage;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getLuckNum() {
		return luckNum;
	}

	public void setLuckNum(String luckNum) {
		this.luckNum = luckNum;
	}

	public int getProId() {
		return proId;
	}

	public void setProId(int proId) {
		this.proId = proId;
	}

	public void setPricePerUnit(int pricePerUnit) {
		this.pricePerUnit = pricePerUnit;
	}

	public int getUserInTime() {
		return userInTime;
	}

	public void setUserInTime(int userInTime) {
		this.userInTime = userInTime;
	}

	private int roundId;
	private int status;
	private String ctime; // ctime, buy time
	private String title;
	private int price;
	private int newPricePerUnit;
	private String winnerCtime; // winner.ctime, reveal time
	private String listImage;
	private int orderId;
	/**
	 * Held as a String here, while RoundStatus.Winner keeps luckNum as an int, so comparing the
	 * two needs a conversion.
	 */
	private String luckNum;
	private int proId;
	private int pricePerUnit;
	private int userInTime; // userInTime, the user's chances
}
