package com.bralazo.papapa.model;

import java.util.List;

public final class LotteryList {

	public String getTitle() {
		return title;
	}

	public void setRounds(List<LotteryRound> rounds) {
		this.rounds = rounds;
	}

	public List<LotteryRound> getRounds() {
		return rounds;
	}

	/**
	 * total is set separately and need not equal the size of rounds.
	 */
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	private String title;
	private int total;
	private List<LotteryRound> rounds;

	
}
