/*
 * Aligns the tab indicator under the user tab once layout has placed that tab. It copies the tab's
 * left edge and width into the indicator's RelativeLayout params, then stops listening.
 */
package com.bralazo.papapa;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

//使指示条与用户标签对齐
final class FollowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final FollowActivity activity;

    FollowLayoutListener(FollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        int left = this.activity.userTab.getLeft();
        int width = this.activity.userTab.getWidth();
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams)this.activity.indicator.getLayoutParams();
        // The checks left > 0 and width > 0 wait for a layout pass that has measured the tab. A
        // leftMargin of 0 means alignment has not happened yet. After aligning, the listener
        // removes itself so that later layouts do not run this again.
        if (left > 0 && width > 0 && llp.leftMargin == 0) {
            llp.leftMargin = left;
            llp.width = width;
            this.activity.indicator.setLayoutParams(llp);
            this.activity.indicator.requestLayout();
            this.activity.userTab.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
