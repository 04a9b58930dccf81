/*
 * Back action for a list fragment. It opens main tab 0 through the fragment's activity, cast to
 * BaseFragmentActivity, and then finishes that activity.
 */
package com.bralazo.papapa;

import android.view.View;

final class FragmentBackClickListener implements View.OnClickListener {

	private final BaseListFragment fragment;

	FragmentBackClickListener(final BaseListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		((BaseFragmentActivity) fragment.activity).openMainTab(0, false);
		fragment.activity.finish();
	}
}
