/*
 * Opens DetailActivity for the product id stored as the tapped view's String tag, skipping this
 * when the id is blank. The login screen closes in either case.
 */
package com.bralazo.papapa;

import android.content.Intent;
import android.view.View;

import com.bralazo.papapa.util.AppUtil;

final class ProductClickListener implements android.view.View.OnClickListener {

	ProductClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		String proId = (String) view.getTag();
		if (!AppUtil.isBlank(proId)) {
			Intent intent = new Intent(activity, DetailActivity.class);
			intent.putExtra("proId", proId);
			activity.startActivity(intent);
		}
		activity.finish();
	}

	final LoginActivity activity;
}
