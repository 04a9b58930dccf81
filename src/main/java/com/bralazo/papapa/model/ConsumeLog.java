/*
 * Holds one consume log entry as plain fields, each set and read through its own getter and setter
 * with no checks. The trailing field comments give the JSON key each one comes from.
 */
package com.bralazo.papapa.model;

/**
 * One consume record (money log), filled by ScoreLogCallback.
 */
public class ConsumeLog {

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public int getLogId() {
		return logId;
	}

	public void setLogId(int logId) {
		this.logId = logId;
	}

	/**
	 * Reads the isPro key; the boolean getter is named isPro, not getPro.
	 */
	public boolean isPro() {
		return pro;
	}

	public void setPro(boolean pro) {
		this.pro = pro;
	}

	public int getRoundId() {
		return roundId;
	}

	public void setRoundId(int roundId) {
		this.roundId = roundId;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	private String ctime; // ctime
	private int logId; // logId
	private boolean pro; // isPro
	private int roundId; // roundId
	private int score; // score, in fen (negative)
	private String title; // title
}
