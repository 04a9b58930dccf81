/*
 * Closes the message list by finishing MessageListActivity when its back view is tapped.
 */
package com.bralazo.papapa;

import android.view.View;

final class MessageListBackListener implements android.view.View.OnClickListener {

	MessageListBackListener(MessageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}

	final MessageListActivity activity;
}
