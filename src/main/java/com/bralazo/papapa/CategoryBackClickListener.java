/*
 * Closes the category screen by finishing the CategoryActivity it holds when the back view is
 * tapped.
 */
package com.bralazo.papapa;

import android.view.View;

final class CategoryBackClickListener implements View.OnClickListener {

	CategoryBackClickListener(CategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}

	final CategoryActivity activity;
}
