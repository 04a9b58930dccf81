/*
 * Click handler that reruns the category detail load, leaving lastPrizeId as it is, unlike a
 * pull-down refresh.
 */
package com.bralazo.papapa;

import android.view.View;

final class CategoryDetailRetryClickListener implements View.OnClickListener {
    final CategoryDetailActivity activity;

    CategoryDetailRetryClickListener(CategoryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.loadCategoryDetail();
    }
}
