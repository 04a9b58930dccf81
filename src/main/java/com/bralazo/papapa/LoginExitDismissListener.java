/*
 * Dialog button handler that only dismisses its dialog, whichever button was pressed, and leaves
 * LoginActivity open.
 */
package com.bralazo.papapa;

import android.content.DialogInterface;

final class LoginExitDismissListener implements DialogInterface.OnClickListener {

	LoginExitDismissListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int position) {
		dialog.dismiss();
	}

	final LoginActivity activity;
}
