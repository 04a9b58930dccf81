package com.bralazo.papapa;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class ConsumeLogRefreshListener implements PullToRefreshBase.f<ListView> {
	final ConsumeLogFragment fragment;

	ConsumeLogRefreshListener(ConsumeLogFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * a() resets the cursor first so the list reloads from the start; b() continues from the
	 * current lastId.
	 */
	@Override
	public final void a() {
		ConsumeLogFragment.resetLastId(fragment);
		fragment.requestNoRecordData();
	}

	@Override
	public final void b() {
		fragment.requestNoRecordData();
	}
}
