/*
 * Dialog button handler that dismisses its dialog and then finishes LoginActivity, whichever
 * button was pressed.
 */
package com.bralazo.papapa;

import android.content.DialogInterface;

final class DismissFinishClickListener implements DialogInterface.OnClickListener {

	DismissFinishClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int position) {
		dialog.dismiss();
		activity.finish();
	}

	final LoginActivity activity;
}
