package com.bralazo.papapa.model;

import java.util.List;

/**
 * A user's buys in one round: one Buy per entry of detail, and all the numbers, comma-separated.
 */
public class UserNumbers {

	/**
	 * One buy: its time and its number of chances.
	 */
	public static class Buy {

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

	public List<Buy> getDetails() {
		return details;
	}

	public void setDetails(List<Buy> details) {
		this.details = details;
	}

	public String getLuckNumOrdered() {
		return luckNumOrdered;
	}

	public void setLuckNumOrdered(String luckNumOrdered) {
		this.luckNumOrdered = luckNumOrdered;
	}

	private List<Buy> details; // detail
	private String luckNumOrdered;
}
