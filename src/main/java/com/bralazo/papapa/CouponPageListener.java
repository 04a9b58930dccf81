/*
 * Keeps CouponActivity's tabs in step with its ViewPager. Only a page selection acts, by calling
 * CouponActivity.updateTabs; the scroll callbacks are empty.
 */
package com.bralazo.papapa;

import android.support.v4.view.ViewPager;

final class CouponPageListener implements ViewPager.OnPageChangeListener {
	final CouponActivity activity;

	CouponPageListener(CouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public final void onPageSelected(int position) {
		CouponActivity.updateTabs(activity);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {

	}
}
