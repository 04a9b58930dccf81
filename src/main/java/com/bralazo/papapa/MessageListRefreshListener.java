/*
 * A pull-down restarts the message list: it resets paging and clears the list before loading. A
 * pull-up loads again and keeps the current paging state and entries.
 */
package com.bralazo.papapa;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class MessageListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	MessageListRefreshListener(MessageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.resetPaging();
		activity.clearList();
		activity.loadMessages();
	}

	@Override
	public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loadMessages();
	}

	final MessageListActivity activity;
}
