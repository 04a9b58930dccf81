/*
 * Closes the CouponDialog it was built with when its view is clicked.
 */
package com.bralazo.papapa;

import android.view.View;

final class CouponDismissListener implements View.OnClickListener {
	final CouponDialog dialog;

	CouponDismissListener(CouponDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
