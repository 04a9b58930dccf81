/*
 * Reacts to the outcome of a share. Success reports a visit, shows a toast and closes the dialog.
 * Failure shows a different toast and closes it. Cancel does nothing, so the dialog stays open.
 */
package com.bralazo.papapa;

import android.app.Dialog;
import android.widget.Toast;

import com.bralazo.papapa.share.ShareCallback;
import com.bralazo.papapa.share.ShareConfig;
import com.bralazo.papapa.share.ShareManager;

final class ShareResultListener implements ShareCallback {

	private final DetailActivity activity;

	private final Dialog dialog;

	ShareResultListener(final DetailActivity activity, final Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onShareSuccess(final ShareConfig config) {
		// reportVisit runs before the toast and the dismissal.
		DetailActivity.reportVisit(activity);
		Toast.makeText(activity, "\u5206\u4eab\u6210\u529f", Toast.LENGTH_SHORT).show();
		dialog.dismiss();
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onShareFailure(final ShareConfig config) {
		Toast.makeText(activity, "\u5206\u4eab\u5931\u8d25", Toast.LENGTH_SHORT).show();
		dialog.dismiss();
	}
}
