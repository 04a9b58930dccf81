/*
 * Follows or unfollows the product depending on attentionOn. A logged-out user is first sent to
 * login with request code 22.
 */
package com.bralazo.papapa;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {

	private final DetailActivity activity;

	ToggleClickListener(final DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {

		if (!activity.isLoggedIn()) {
			DetailActivity.startLoginForResult(activity, 22);
		} else if (!activity.attentionOn && activity.productLoaded && activity.roundStatusLoaded) {
			DetailActivity.followProduct(activity);
			activity.attentionImage.setClickable(false);
		} else if (activity.attentionOn && activity.productLoaded && activity.roundStatusLoaded) {
			DetailActivity.unfollowProduct(activity);
			activity.attentionImage.setClickable(false);
		}
	}
}
