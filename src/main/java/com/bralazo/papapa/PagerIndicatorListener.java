package com.bralazo.papapa;

import com.bralazo.papapa.view.ViewPagerIndicator;

final class PagerIndicatorListener implements ViewPagerIndicator.OnPageSelectedListener {

    final HomeFragment.HomeHeader holder;

    PagerIndicatorListener(HomeFragment.HomeHeader holder) {
        this.holder = holder;
    }

    @Override
    public final void onPageSelected() {
        holder.fragment.scheduleBannerRotation();
    }

    @Override
    public final void onScrollStateChanged(int position) {
        switch (position) {
            case 0:
                holder.fragment.scheduleBannerRotation();
                break;
            case 1:
                if (holder.fragment.handler.hasMessages(8)) {
                    holder.fragment.handler.removeMessages(8);
                }
                break;
        }
    }
}
