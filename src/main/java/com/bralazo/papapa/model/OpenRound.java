package com.bralazo.papapa.model;

/**
 * Mutable record of an opened round. Ints default to 0, strings and winner to null, and no setter
 * checks ranges.
 */
public final class OpenRound {
	/**
	 * roundId and proId can be set but not read back. toString shows them with uid, luckNum, ctime
	 * and winnerInTime, but not nickname, figureUrl, comment or shareTitle.
	 */
	public static final class Winner {

		public String getShareTitle() {
			return shareTitle;
		}

		public void setRoundId(int roundId) {
			this.roundId = roundId;
		}

		public void setShareTitle(String shareTitle) {
			this.shareTitle = shareTitle;
		}

		public String getComment() {
			return comment;
		}

		public void setWinnerInTime(int winnerInTime) {
			this.winnerInTime = winnerInTime;
		}

		public void setComment(String comment) {
			this.comment = comment;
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
		private String comment;
		private String shareTitle;
	}

	public OpenRound() {

	}

	public int getTicketCount() {
		return ticketCount;
	}

	public void setTicketCount(int ticketCount) {
		this.ticketCount = ticketCount;
	}

	public void setWinner(Winner winner) {
		this.winner = winner;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(int unitPrice) {
		this.unitPrice = unitPrice;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setSoldCount(int soldCount) {
		this.soldCount = soldCount;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	/**
	 * soldCount and total are independent. For example, total 100 with soldCount 40 leaves 60, but
	 * that difference is never computed or checked here.
	 */
	public int getSoldCount() {
		return soldCount;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setBuyLimit(int buyLimit) {
		this.buyLimit = buyLimit;
	}

	public void setLuckyNumber(String luckyNumber) {
		this.luckyNumber = luckyNumber;
	}

	/**
	 * The limit is only stored. Nothing here enforces it against sold or ticket counts.
	 */
	public int getBuyLimit() {
		return buyLimit;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Start and end times are kept as the given text and are never parsed or ordered.
	 */
	public String getStartTime() {
		return startTime;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	public String getEndTime() {
		return endTime;
	}

	public int getType() {
		return type;
	}

	public int getUserCount() {
		return userCount;
	}

	public Winner getWinner() {
		return winner;
	}

	private int unitPrice;
	private int total;
	private int soldCount;
	private String startTime;
	private String endTime;
	private int status;
	private int buyLimit;
	private int sort;
	private int type;
	private int userCount;
	private Winner winner;
	private String detailUrl;
	private String title;
	private String imageUrl;
	private String luckyNumber;
	private int ticketCount;

}
