package com.bralazo.papapa;

import com.bralazo.papapa.view.ViewPagerIndicator;

/**
 * Keeps the banner in step with pager events. A page selection or scroll state 0 calls
 * scheduleBanner. Scroll state 1 removes any pending message 10 from the activity's handler.
 */
final class PagerChangeListener implements ViewPagerIndicator.OnPageSelectedListener {

	private final DetailActivity activity;

	PagerChangeListener(final DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected() {
		activity.scheduleBanner();
	}

	@Override
	public void onScrollStateChanged(final int state) {
		switch (state) {
		case 0:
			activity.scheduleBanner();
			break;

		case 1:
			if (activity.handler.hasMessages(10)) {
				activity.handler.removeMessages(10);
			}
			break;

		default:
			break;
		}
	}
}
