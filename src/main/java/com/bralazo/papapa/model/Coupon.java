package com.bralazo.papapa.model;

/**
 * One coupon (red packet). The coupon list pages on getId and on the sort value of its tab:
 * the end time for unused and expired coupons, the use time for used ones.
 */
public class Coupon {

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getRefund() {
		return refund;
	}

	public void setRefund(int refund) {
		this.refund = refund;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isOnlyNew() {
		return onlyNew;
	}

	public void setOnlyNew(boolean onlyNew) {
		this.onlyNew = onlyNew;
	}

	public String getProductIds() {
		return productIds;
	}

	public void setProductIds(String productIds) {
		this.productIds = productIds;
	}

	public int getUseTime() {
		return useTime;
	}

	public void setUseTime(int useTime) {
		this.useTime = useTime;
	}

	private String id; // couponId
	private int refund; // refund, in fen
	private long startTime; // timeBegin, epoch seconds
	private long endTime; // timeEnd, epoch seconds
	private String title; // title
	private boolean onlyNew; // onlyNew == 1
	private String productIds; // productId, comma-separated
	private int useTime; // utime
}
