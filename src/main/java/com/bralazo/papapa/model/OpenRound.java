/*
 * A round as seen from one user's order: round and product ids, price, progress, order id and
 * status, the user's luck number and luckUid, and a nested Winner with the winner's id, luck
 * number, time and IP data.
 */
package com.bralazo.papapa.model;

public final class OpenRound {
	/**
	 * roundId and proId can be set but not read back. toString shows them with uid, luckNum, ctime
	 * and winnerInTime, but not nickname, figureUrl, ip or ipLocation.
	 */
	public static final class Winner {

		public String getIpLocation() {
			return ipLocation;
		}

		public void setRoundId(int roundId) {
			this.roundId = roundId;
		}

		public void setIpLocation(String ipLocation) {
			this.ipLocation = ipLocation;
		}

		public String getIp() {
			return ip;
		}

		public void setWinnerInTime(int winnerInTime) {
			this.winnerInTime = winnerInTime;
		}

		public void setIp(String ip) {
			this.ip = ip;
		}

		public String getNickname() {
			return nickname;
		}

		public void setUid(int uid) {
			this.uid = uid;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getFigureUrl() {
			return figureUrl;
		}

		public void setProId(int proId) {
			this.proId = proId;
		}

		public void setFigureUrl(String figureUrl) {
			this.figureUrl = figureUrl;
		}

		public int getWinnerInTime() {
			return winnerInTime;
		}

		public void setLuckNum(String luckNum) {
			this.luckNum = luckNum;
		}

		public int getUid() {
			return uid;
		}

		public void setCtime(String ctime) {
			this.ctime = ctime;
		}

		public String getLuckNum() {
			return luckNum;
		}

		public String getCtime() {
			return ctime;
		}

		@Override
		public String toString() {
			return "Winner [roundId=" + roundId + ", winnerInTime="
					+ winnerInTime + ", uid=" + uid + ", luckNum=" + luckNum
					+ ", proId=" + proId + ", ctime=" + ctime + "]";
		}

		private int roundId;
		private int winnerInTime;
		private int uid;
		private String luckNum;
		private int proId;
		private String ctime;
		private String nickname;
		private String figureUrl;
		private String ip;
		private String ipLocation;
	}

	/**
	 * Explicit empty constructor: every int starts at 0 and every reference at null.
	 */
	public OpenRound() {

	}

	public int getNewPricePerUnit() {
		return newPricePerUnit;
	}

	public void setNewPricePerUnit(int newPricePerUnit) {
		this.newPricePerUnit = newPricePerUnit;
	}

	public void setWinner(Winner winner) {
		this.winner = winner;
	}

	/**
	 * status is text here, while orderStatus is an int with a setter but no getter.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * userInTime is a plain int, and nothing here ties it to the winner's winnerInTime.
	 */
	public int getUserInTime() {
		return userInTime;
	}

	public void setUserInTime(int userInTime) {
		this.userInTime = userInTime;
	}

	public void setListImage(String listImage) {
		this.listImage = listImage;
	}

	public int getRoundId() {
		return roundId;
	}

	public void setRoundId(int roundId) {
		this.roundId = roundId;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getStatus() {
		return status;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPrice() {
		return price;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	/**
	 * luckUid is a String, unlike Winner's int uid, so comparing the two needs a conversion.
	 */
	public void setLuckUid(String luckUid) {
		this.luckUid = luckUid;
	}

	public String getListImage() {
		return listImage;
	}

	public void setProId(int proId) {
		this.proId = proId;
	}

	public void setLuckNum(String luckNum) {
		this.luckNum = luckNum;
	}

	public int getProId() {
		return proId;
	}

	public void setPricePerUnit(int pricePerUnit) {
		this.pricePerUnit = pricePerUnit;
	}

	public String getCtime() {
		return ctime;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * progress is stored as given, with no range check.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getLuckUid() {
		return luckUid;
	}

	public int getOrderId() {
		return orderId;
	}

	public int getProgress() {
		return progress;
	}

	public Winner getWinner() {
		return winner;
	}

	/**
	 * All fields take any value without checks, and setters may be called in any order.
	 */
	private int userInTime;
	private int roundId;
	private int price;
	private String title;
	private String luckUid;
	private int orderStatus;
	private int proId;
	private int pricePerUnit;
	private int orderId;
	private int progress;
	/**
	 * Null until setWinner is called.
	 */
	private Winner winner;
	private String ctime;
	private String status;
	private String listImage;
	private String luckNum;
	private int newPricePerUnit;

}
