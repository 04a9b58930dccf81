/*
 * Closes the dialog it was built with when clicked, and does nothing else on that click.
 */
package com.bralazo.papapa;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {

	private final DetailActivity activity;

	private final Dialog dialog;

	DismissClickListener(final DetailActivity activity, final Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		dialog.dismiss();
	}
}
