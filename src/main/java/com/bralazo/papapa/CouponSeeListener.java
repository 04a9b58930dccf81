/*
 * Opens CouponActivity from the dialog's activity, then dismisses the CouponDialog it belongs to.
 */
package com.bralazo.papapa;

import android.content.Intent;
import android.view.View;

final class CouponSeeListener implements View.OnClickListener {
	final CouponDialog dialog;

	CouponSeeListener(CouponDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(dialog.activity, CouponActivity.class);
		dialog.activity.startActivity(intent);
		dialog.dismiss();
	}
}
