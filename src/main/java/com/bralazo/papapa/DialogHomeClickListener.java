/*
 * Leaves the detail screen for the main screen. The dialog is dismissed first, then the activity
 * finishes and starts MainActivity with a plain intent.
 */
package com.bralazo.papapa;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

final class DialogHomeClickListener implements View.OnClickListener {

	private final DetailActivity activity;

	private final Dialog dialog;

	DialogHomeClickListener(final DetailActivity activity, final Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		dialog.dismiss();
		activity.finish();
		final Intent intent = new Intent(activity, MainActivity.class);
		activity.startActivity(intent);
	}
}
