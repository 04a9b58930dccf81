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

	public int getProStatus() {
		return proStatus;
	}

	public void setProStatus(int proStatus) {
		this.proStatus = proStatus;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getLatestRoundId() {
		return latestRoundId;
	}

	public void setLatestRoundId(int latestRoundId) {
		this.latestRoundId = latestRoundId;
	}

	public List<UserBuy> getUserBuyLog() {
		return userBuyLog;
	}

	public void setUserBuyLog(List<UserBuy> userBuyLog) {
		this.userBuyLog = userBuyLog;
	}

	public int getTotalAmt() {
		return totalAmt;
	}

	public void setTotalAmt(int totalAmt) {
		this.totalAmt = totalAmt;
	}

	public String getLuckNumOrdered() {
		return luckNumOrdered;
	}

	public void setLuckNumOrdered(String luckNumOrdered) {
		this.luckNumOrdered = luckNumOrdered;
	}

	public Winner getWinner() {
		return winner;
	}

	public void setWinner(Winner winner) {
		this.winner = winner;
	}

	public boolean isAttentionPro() {
		return attentionPro;
	}

	public void setAttentionPro(boolean attentionPro) {
		this.attentionPro = attentionPro;
	}

	public boolean isRoomPro() {
		return roomPro;
	}

	public void setRoomPro(boolean roomPro) {
		this.roomPro = roomPro;
	}

	public boolean isNewUserPro() {
		return newUserPro;
	}

	public void setNewUserPro(boolean newUserPro) {
		this.newUserPro = newUserPro;
	}

	private int proStatus; // 0 not started, 1 running, 2 counting down, 3 revealed, 4 cancelled
	private int progress; // progress, chances sold
	private int latestRoundId; // latestRoundId
	private List<UserBuy> userBuyLog; // userBuyLog
	private int totalAmt; // sum of userBuyLog totalAmt
	private String luckNumOrdered; // the user's numbers, comma-separated
	private Winner winner; // winner
	private boolean attentionPro; // isAttentionPro
	private boolean roomPro; // isRoomPro
	private boolean newUserPro; // isNewUserPro
}
