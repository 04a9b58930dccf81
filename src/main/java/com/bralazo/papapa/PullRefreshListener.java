package com.bralazo.papapa;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class PullRefreshListener implements PullToRefreshBase.f<ListView> {

	private final DetailActivity activity;

	PullRefreshListener(final DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void b() {
		// b() appends the next page.
		activity.loadMoreRecord(activity.userId, activity.proId, activity.roundId);
	}

	@Override
	public void a() {
		// a() reloads records with mode 3, as the poll timer does.
		activity.loadRecord(activity.userId, activity.proId, activity.roundId, 3);
	}
}
