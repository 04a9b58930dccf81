/*
 * Turns taps on the two tab labels into ViewPager page changes: tv_charge_log shows page 0 and
 * tv_consume_log shows page 1. Other ids do nothing.
 */
package com.bralazo.papapa;

import android.view.View;

final class MyBuyLogTabClickListener implements android.view.View.OnClickListener {

	MyBuyLogTabClickListener(MyBuyLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		default:
			break;

		case R.id.tv_charge_log:
			activity.viewPager.setCurrentItem(0);
			break;

		case R.id.tv_consume_log:
			activity.viewPager.setCurrentItem(1);
			break;
		}
	}

	final MyBuyLogActivity activity;
}
