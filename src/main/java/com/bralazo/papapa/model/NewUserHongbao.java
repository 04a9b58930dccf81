package com.bralazo.papapa.model;

import java.util.List;

/**
 * The new-user red packet: its amount in yuan and its coupons.
 */
public class NewUserHongbao {

	public int getRefund() {
		return refund;
	}

	public void setRefund(int refund) {
		this.refund = refund;
	}

	public List<Coupon> getCoupons() {
		return coupons;
	}

	public void setCoupons(List<Coupon> coupons) {
		this.coupons = coupons;
	}

	private int refund; // hongbao_refund
	private List<Coupon> coupons; // hongbao_data
}
