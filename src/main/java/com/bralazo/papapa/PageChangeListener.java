/*
 * Keeps MyBuyLogActivity's tab indicator in step with the pager by calling updateIndicator each
 * time a new page is selected. Scroll progress and scroll state are ignored.
 */
package com.bralazo.papapa;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
	final MyBuyLogActivity activity;

	PageChangeListener(MyBuyLogActivity activity){
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		activity.updateIndicator(); 
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
