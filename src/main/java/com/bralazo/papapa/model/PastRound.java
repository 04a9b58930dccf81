/*
 * Plain data holder for one past round of a product: setters store and getters return each value
 * unchanged. The product and round ids come in two shapes, proId and roundId as ints and longProId
 * and longRoundId as strings. These are set independently, and neither form is derived from the
 * other here.
 */
package com.bralazo.papapa.model;

/**
 * One past round of a product (its history list), filled by PastRoundListCallback.
 */
public class PastRound {

	/**
	 * Returns the raw status as it was set; no check limits it to the two values listed on the
	 * field.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getFigureUrl() {
		return figureUrl;
	}

	public void setFigureUrl(String figureUrl) {
		this.figureUrl = figureUrl;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getUserInTime() {
		return userInTime;
	}

	public void setUserInTime(int userInTime) {
		this.userInTime = userInTime;
	}

	public int getRoundId() {
		return roundId;
	}

	public void setRoundId(int roundId) {
		this.roundId = roundId;
	}

	public String getLotteryTime() {
		return lotteryTime;
	}

	public void setLotteryTime(String lotteryTime) {
		this.lotteryTime = lotteryTime;
	}

	public int getProId() {
		return proId;
	}

	public void setProId(int proId) {
		this.proId = proId;
	}

	public String getLuckUid() {
		return luckUid;
	}

	public void setLuckUid(String luckUid) {
		this.luckUid = luckUid;
	}

	public String getLuckNum() {
		return luckNum;
	}

	public void setLuckNum(String luckNum) {
		this.luckNum = luckNum;
	}

	public void setLongProId(String longProId) {
		this.longProId = longProId;
	}

	public void setLongRoundId(String longRoundId) {
		this.longRoundId = longRoundId;
	}

	private int status; // status: 2 revealing, 3 revealed
	private String figureUrl; // figureUrl
	private int uid; // uid
	private String nickname; // nickname
	private int userInTime; // userInTime
	private int roundId; // roundId
	private String lotteryTime; // lotteryTime
	private int proId; // proId
	private String luckUid; // luckUid
	private String luckNum; // luckNum
	private String longProId; // longProId
	private String longRoundId; // longRoundId
}
