package com.bralazo.papapa.model;

import java.util.List;

/**
 * State of one round as shown on the detail screen: status, sold chances, the user's own buys and
 * the winner. Each field carries the response key it holds.
 */
public class RoundStatus {

	/**
	 * One entry of userBuyLog.
	 */
	public static class UserBuy {

		public void setTotalFee(int totalFee) {
			this.totalFee = totalFee;
		}

		public void setTotalAmt(int totalAmt) {
			this.totalAmt = totalAmt;
		}

		public void setCtime(String ctime) {
			this.ctime = ctime;
		}

		public void setLuckNumOrdered(String luckNumOrdered) {
			this.luckNumOrdered = luckNumOrdered;
		}

		private int totalFee; // totalFee, in fen
		private int totalAmt; // totalAmt
		private String ctime; // ctime
		private String luckNumOrdered; // luckNumOrdered
	}

	/**
	 * The round's winner.
	 */
	public static class Winner {

		public String getCtime() {
			return ctime;
		}

		public void setCtime(String ctime) {
			this.ctime = ctime;
		}

		public int getLuckNum() {
			return luckNum;
		}

		public void setLuckNum(int luckNum) {
			this.luckNum = luckNum;
		}

		public void setProId(int proId) {
			this.proId = proId;
		}

		public int getRoundId() {
			return roundId;
		}

		public void setRoundId(int roundId) {
			this.roundId = roundId;
		}

		public int getUid() {
			return uid;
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

		public String getFigureUrl() {
			return figureUrl;
		}

		public void setFigureUrl(String figureUrl) {
			this.figureUrl = figureUrl;
		}

		public int getWinnerInTime() {
			return winnerInTime;
		}

		public void setWinnerInTime(int winnerInTime) {
			this.winnerInTime = winnerInTime;
		}

		private String ctime; // ctime
		private int luckNum; // luckNum
		private int proId; // proId
		private int roundId; // roundId
		private int uid; // uid
		private String nickname; // nickname
		private String figureUrl; // figureUrl
		private int winnerInTime; // winnerInTime
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getSales() {
		return sales;
	}

	public void setSales(int sales) {
		this.sales = sales;
	}

	public List<UserBuy> getItems() {
		return items;
	}

	public void setItems(List<UserBuy> items) {
		this.items = items;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Winner getProductInfo() {
		return productInfo;
	}

	public void setProductInfo(Winner productInfo) {
		this.productInfo = productInfo;
	}

	public boolean isSoldOut() {
		return soldOut;
	}

	public void setSoldOut(boolean soldOut) {
		this.soldOut = soldOut;
	}

	public boolean isFeatured() {
		return featured;
	}

	public void setFeatured(boolean featured) {
		this.featured = featured;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	private int stock; // proStatus: 0 not started, 1 running, 2 counting down, 3 revealed, 4 cancelled
	private int total; // progress, chances sold
	private int sales; // latestRoundId
	private List<UserBuy> items; // userBuyLog
	private int level; // sum of userBuyLog totalAmt
	private String note; // the user's numbers, comma-separated
	private Winner productInfo; // winner
	private boolean soldOut; // isAttentionPro
	private boolean featured; // isRoomPro
	private boolean enabled; // isNewUserPro
}
