/*
 * Dispatches clicks in CouponActivity by view id. Back finishes the activity and the three tab
 * rows select ViewPager pages 0 to 2. tv_ok opens Constants.H as a web page and then, by falling
 * through, also selects page 0.
 */
package com.bralazo.papapa;

import android.view.View;

import com.bralazo.papapa.config.Constants;

final class CouponClickListener implements View.OnClickListener {
	final CouponActivity activity;

	CouponClickListener(CouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				activity.finish();
				break;
			case R.id.tv_ok:
				activity.openWebPage(Constants.H, true);
				// no break
			case R.id.rl_unused:
				activity.viewPager.setCurrentItem(0);
				break;
			case R.id.rl_used:
				activity.viewPager.setCurrentItem(1);
				break;
			case R.id.rl_expired:
				activity.viewPager.setCurrentItem(2);
				break;
		}
	}
}
