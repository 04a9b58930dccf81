/*
 * Retries the message detail request, reusing the activity's current messageId and messageType.
 */
package com.bralazo.papapa;

import android.view.View;

final class MessageDetailRetryListener implements android.view.View.OnClickListener {

	MessageDetailRetryListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.requestDetail(activity.messageId, activity.messageType);
	}

	final MessageDetailActivity activity;
}
