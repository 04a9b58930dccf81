/*
 * Plain data holder with no logic: each setter stores its argument unchanged and each getter
 * returns it. The counts and scores stay 0 and the two remarks stay null until set. The comment on
 * each field names the response key it mirrors, and a dotted key such as tudiDetail.people names a
 * field inside a nested object of the response.
 */
package com.bralazo.papapa.model;

/**
 * Invitation statistics: points of the user, of the users they invited (tudi) and of those users'
 * invitees (tusun), filled by PointStatsCallback.
 */
public class InviteStats {

	public int getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}

	public int getTudiCount() {
		return tudiCount;
	}

	public void setTudiCount(int tudiCount) {
		this.tudiCount = tudiCount;
	}

	public int getTudiTotalScore() {
		return tudiTotalScore;
	}

	public void setTudiTotalScore(int tudiTotalScore) {
		this.tudiTotalScore = tudiTotalScore;
	}

	public int getTudiYesterdayScore() {
		return tudiYesterdayScore;
	}

	public void setTudiYesterdayScore(int tudiYesterdayScore) {
		this.tudiYesterdayScore = tudiYesterdayScore;
	}

	public String getTudiRemark() {
		return tudiRemark;
	}

	public void setTudiRemark(String tudiRemark) {
		this.tudiRemark = tudiRemark;
	}

	public String getTusunRemark() {
		return tusunRemark;
	}

	public void setTusunRemark(String tusunRemark) {
		this.tusunRemark = tusunRemark;
	}

	public int getTusunCount() {
		return tusunCount;
	}

	public void setTusunCount(int tusunCount) {
		this.tusunCount = tusunCount;
	}

	public int getTusunTotalScore() {
		return tusunTotalScore;
	}

	public void setTusunTotalScore(int tusunTotalScore) {
		this.tusunTotalScore = tusunTotalScore;
	}

	public int getTusunYesterdayScore() {
		return tusunYesterdayScore;
	}

	public void setTusunYesterdayScore(int tusunYesterdayScore) {
		this.tusunYesterdayScore = tusunYesterdayScore;
	}

	/**
	 * An unset total reads back as 0, which a caller cannot tell apart from a real zero total, and
	 * the same holds for every int field here.
	 */
	private int totalScore; // totalPoint
	private int tudiCount; // tudiDetail.people
	private int tudiTotalScore; // tudiDetail.currentPoint
	private int tudiYesterdayScore; // tudiDetail.yesterdayPoint
	private String tudiRemark; // tudiRemark
	private String tusunRemark; // tusunRemark
	private int tusunCount; // tusunDetail.people
	private int tusunTotalScore; // tusunDetail.currentPoint
	private int tusunYesterdayScore; // tusunDetail.yesterdayPoint
}
