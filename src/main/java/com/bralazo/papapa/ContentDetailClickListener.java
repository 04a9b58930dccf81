/*
 * Click handler that opens the product's detail page in the app through
 * DetailActivity.openWebPage, built from DETAIL_URL and the product's detail image, with false as
 * second argument.
 */
package com.bralazo.papapa;

import android.view.View;

import com.bralazo.papapa.config.Constants;
import com.bralazo.papapa.model.RoundProduct;

final class ContentDetailClickListener implements View.OnClickListener {

	private final DetailActivity activity;

	private final RoundProduct product;

	ContentDetailClickListener(final DetailActivity activity, final RoundProduct product) {
		this.activity = activity;
		this.product = product;
	}

	@Override
	public void onClick(final View v) {
		// Plain concatenation: getDetailImage is appended to DETAIL_URL with no encoding or
		// separator.
		final String url = Constants.DETAIL_URL + product.getDetailImage();
		activity.openWebPage(url, false);
	}
}
