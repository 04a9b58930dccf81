/*
 * One-shot global-layout listener that places and sizes the tab indicator under duobaoTab once
 * that tab has real bounds.
 */
package com.bralazo.papapa;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

final class UserCenterLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final UserCenterActivity activity;

    UserCenterLayoutListener(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        int currentLeft = activity.duobaoTab.getLeft();
        int currentWidth = activity.duobaoTab.getWidth();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.indicator.getLayoutParams();
        // Align the indicator under the first tab once it has been laid out
        if (currentLeft > 0 && currentWidth > 0 && layoutParams.leftMargin == 0) {
            // For example, a tab at left 40 and 180 wide gives the indicator leftMargin 40 and
            // width 180.
            layoutParams.leftMargin = currentLeft;
            layoutParams.width = currentWidth;
            activity.indicator.setLayoutParams(layoutParams);
            activity.indicator.requestLayout();
            // Unregistering after the first match stops later layout passes from repeating the
            // work.
            activity.duobaoTab.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
