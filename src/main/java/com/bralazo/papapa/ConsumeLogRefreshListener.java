package com.bralazo.papapa;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class ConsumeLogRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final ConsumeLogFragment fragment;

	ConsumeLogRefreshListener(ConsumeLogFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Pull-down resets the cursor first so the list reloads from the start; pull-up continues from the
	 * current lastId.
	 */
	@Override
	public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.lastId = -1;
		fragment.loadPage();
	}

	@Override
	public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.loadPage();
	}
}
