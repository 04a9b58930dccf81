/*
 * Closes the message detail screen by finishing MessageDetailActivity when its back view is
 * tapped.
 */
package com.bralazo.papapa;

import android.view.View;

final class MessageDetailBackListener implements android.view.View.OnClickListener {

	MessageDetailBackListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}

	final MessageDetailActivity activity;
}
