package com.bralazo.papapa.model;

/**
 * Settings flags. All booleans start false and account starts null.
 */
public final class Flags {

	/**
	 * level and rank default to 0. The login and expiry times are longs, and expireTime is never
	 * checked against loginTime.
	 */
	public static final class Account {

		public void setRank(int rank) {
			this.rank = rank;
		}

		public void setLoginTime(long loginTime) {
			this.loginTime = loginTime;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public int getRank() {
			return rank;
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public void setExpireTime(long expireTime) {
			this.expireTime = expireTime;
		}

		public long getExpireTime() {
			return expireTime;
		}

		public long getLoginTime() {
			return loginTime;
		}

		private int level;
		private int rank;
		private long loginTime;
		private long expireTime;
		private String name;
		private String avatar;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	public Flags() {
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}

	public boolean isVip() {
		return vip;
	}

	/**
	 * True when either notifications or sound are on. Vibrate does not count.
	 */
	public boolean isNotifying() {
		return notifyOn || soundOn;
	}

	public boolean isSoundOn() {
		return soundOn;
	}

	public boolean isNotifyOn() {
		return notifyOn;
	}

	public boolean isAutoLogin() {
		return autoLogin;
	}

	public boolean isVibrate() {
		return vibrate;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public void setSoundOn(boolean soundOn) {
		this.soundOn = soundOn;
	}

	public void setNotifyOn(boolean notifyOn) {
		this.notifyOn = notifyOn;
	}

	public void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
	}

	/**
	 * Null until setAccount is called.
	 */
	public Account getAccount() {
		return account;
	}

	private boolean autoLogin;

    private boolean soundOn;

    private boolean vibrate;

    private boolean notifyOn;

    private boolean vip;

	private Account account;
	
}
