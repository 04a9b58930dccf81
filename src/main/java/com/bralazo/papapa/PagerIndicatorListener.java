/*
 * Ties the home banner's scheduling to paging events. Selecting a page or scroll state 0 calls
 * scheduleBannerRotation, and scroll state 1 removes any queued handler message 8.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.view.ViewPagerIndicator;

final class PagerIndicatorListener implements ViewPagerIndicator.OnPageSelectedListener {

    final HomeFragment.HomeHeader header;

    PagerIndicatorListener(HomeFragment.HomeHeader header) {
        this.header = header;
    }

    @Override
    public final void onPageSelected() {
        header.fragment.scheduleBannerRotation();
    }

    @Override
    public final void onScrollStateChanged(int state) {
        // Only states 0 and 1 are acted on; any other state value leaves the schedule unchanged.
        switch (state) {
            case 0:
                header.fragment.scheduleBannerRotation();
                break;
            case 1:
                if (header.fragment.handler.hasMessages(8)) {
                    header.fragment.handler.removeMessages(8);
                }
                break;
        }
    }
}
