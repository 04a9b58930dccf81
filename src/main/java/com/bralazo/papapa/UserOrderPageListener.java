/*
 * Keeps the order screen's tabs in step with the pager by calling updateTabs on each page
 * selection. Scroll callbacks do nothing.
 */
package com.bralazo.papapa;

import android.support.v4.view.ViewPager;

final class UserOrderPageListener implements ViewPager.OnPageChangeListener {
    final UserOrderActivity activity;

    UserOrderPageListener(UserOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageSelected(int position) {
        UserOrderActivity.updateTabs(activity);
    }
}
