/*
 * One page of lottery rounds together with the last update time and last luck id, each set through
 * its own setter.
 */
package com.bralazo.papapa.model;

import java.util.List;

public final class LotteryList {

	public String getLastUtime() {
		return lastUtime;
	}

	/**
	 * The list is stored as given, not copied, and it stays null until set.
	 */
	public void setRounds(List<LotteryRound> rounds) {
		this.rounds = rounds;
	}

	public List<LotteryRound> getRounds() {
		return rounds;
	}

	/**
	 * The luckId of the last drawn round, set separately from rounds.
	 */
	public int getLastLuckId() {
		return lastLuckId;
	}

	public void setLastLuckId(int lastLuckId) {
		this.lastLuckId = lastLuckId;
	}

	public void setLastUtime(String lastUtime) {
		this.lastUtime = lastUtime;
	}

	private String lastUtime;
	private int lastLuckId;
	private List<LotteryRound> rounds;

	
}
