package com.bralazo.papapa;

import android.support.v4.view.ViewPager;

final class FollowPageChangeListener implements ViewPager.OnPageChangeListener {
    private final FollowActivity activity;

    FollowPageChangeListener(FollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only selection changes are handled and scroll events are ignored, so updateTabState runs
        // once per change of selected page.
        FollowActivity.updateTabState(this.activity);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
