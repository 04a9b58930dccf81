package com.bralazo.papapa.model;

import java.util.List;

/**
 * A user's buys in one round: one Option per buy, and all the numbers, comma-separated.
 */
public class OptionList {

	/**
	 * One buy: its time and its number of chances.
	 */
	public static class Option {

		public String getCtime() {
			return ctime;
		}

		public void setCtime(String ctime) {
			this.ctime = ctime;
		}

		public int getUserInTime() {
			return userInTime;
		}

		public void setUserInTime(int userInTime) {
			this.userInTime = userInTime;
		}

		private String ctime;
		private int userInTime;
	}

	public List<Option> getDetails() {
		return details;
	}

	public void setDetails(List<Option> details) {
		this.details = details;
	}

	public String getLuckNumOrdered() {
		return luckNumOrdered;
	}

	public void setLuckNumOrdered(String luckNumOrdered) {
		this.luckNumOrdered = luckNumOrdered;
	}

	private List<Option> details; // detail
	private String luckNumOrdered;
}
