/*
 * Retry tap that reloads the message list from the start, resetting paging and clearing the
 * entries first, just as a pull-down does.
 */
package com.bralazo.papapa;

import android.view.View;

final class MessageListRetryListener implements android.view.View.OnClickListener {

	MessageListRetryListener(MessageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.resetPaging();
		activity.clearList();
		activity.loadMessages();
	}

	final MessageListActivity activity;
}
