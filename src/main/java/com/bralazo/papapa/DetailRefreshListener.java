/*
 * Connects DetailActivity's pull-to-refresh buy-record list to its static loaders; userId, proId
 * and roundId are read from the activity on each pull, so a changed round is followed.
 */
package com.bralazo.papapa;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class DetailRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private final DetailActivity activity;

	DetailRefreshListener(final DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// onPullUpToRefresh() appends the next page.
		DetailActivity.requestBuyRecords(activity, activity.userId, activity.proId, activity.roundId);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// onPullDownToRefresh() reloads records with mode 3, as the poll timer does.
		DetailActivity.reloadRoundStatus(activity, activity.userId, activity.proId, activity.roundId, 3);
	}
}
