/*
 * Notification settings and an optional Hongbao: five boolean switches with getters and setters, a
 * combined isNotifying check, and a nested type that holds one hongbao's id, title, count, refund
 * and begin and end times.
 */
package com.bralazo.papapa.model;

/**
 * Settings flags. All booleans start false and hongbao starts null.
 */
public final class Flags {

	/**
	 * hongbaoNum and refund default to 0. The begin and end times are longs, and timeEnd is never
	 * checked against timeBegin.
	 */
	public static final class Hongbao {

		public void setRefund(int refund) {
			this.refund = refund;
		}

		/**
		 * Begin and end are set separately, so they can be set in either order.
		 */
		public void setTimeBegin(long timeBegin) {
			this.timeBegin = timeBegin;
		}

		public void setHongbaoId(String hongbaoId) {
			this.hongbaoId = hongbaoId;
		}

		public String getHongbaoId() {
			return hongbaoId;
		}

		public int getRefund() {
			return refund;
		}

		public int getHongbaoNum() {
			return hongbaoNum;
		}

		public void setHongbaoNum(int hongbaoNum) {
			this.hongbaoNum = hongbaoNum;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTimeEnd(long timeEnd) {
			this.timeEnd = timeEnd;
		}

		public long getTimeEnd() {
			return timeEnd;
		}

		public long getTimeBegin() {
			return timeBegin;
		}

		private int hongbaoNum;
		private int refund;
		private long timeBegin;
		private long timeEnd;
		private String hongbaoId;
		private String title;
	}

	public void setHongbao(Hongbao hongbao) {
		this.hongbao = hongbao;
	}

	/**
	 * The explicit no-argument constructor adds nothing beyond the default field values.
	 */
	public Flags() {
	}

	/**
	 * notifyForceUpdate has no effect on isNotifying.
	 */
	public void setNotifyForceUpdate(boolean notifyForceUpdate) {
		this.notifyForceUpdate = notifyForceUpdate;
	}

	public boolean isNotifyForceUpdate() {
		return notifyForceUpdate;
	}

	/**
	 * True when either notifyLottery or notifyDelivery is on. notifyUpgrade does not count.
	 */
	public boolean isNotifying() {
		// With notifyLottery false and notifyDelivery true this returns true. notifyNewMessage and
		// notifyForceUpdate play no part either.
		return notifyLottery || notifyDelivery;
	}

	public boolean isNotifyDelivery() {
		return notifyDelivery;
	}

	public boolean isNotifyLottery() {
		return notifyLottery;
	}

	public boolean isNotifyNewMessage() {
		return notifyNewMessage;
	}

	public boolean isNotifyUpgrade() {
		return notifyUpgrade;
	}

	public void setNotifyNewMessage(boolean notifyNewMessage) {
		this.notifyNewMessage = notifyNewMessage;
	}

	public void setNotifyDelivery(boolean notifyDelivery) {
		this.notifyDelivery = notifyDelivery;
	}

	public void setNotifyLottery(boolean notifyLottery) {
		this.notifyLottery = notifyLottery;
	}

	public void setNotifyUpgrade(boolean notifyUpgrade) {
		this.notifyUpgrade = notifyUpgrade;
	}

	/**
	 * Null until setHongbao is called.
	 */
	public Hongbao getHongbao() {
		return hongbao;
	}

	private boolean notifyNewMessage;

    private boolean notifyDelivery;

    private boolean notifyUpgrade;

    private boolean notifyLottery;

    private boolean notifyForceUpdate;

	/**
	 * Only the reference is stored, so later changes made through that Hongbao are visible from
	 * getHongbao.
	 */
	private Hongbao hongbao;
	
}
