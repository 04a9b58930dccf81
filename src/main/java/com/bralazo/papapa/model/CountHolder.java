package com.bralazo.papapa.model;

/**
 * Seconds left until a round is revealed.
 */
public class CountHolder {

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	private int count; // count_down_time
}
