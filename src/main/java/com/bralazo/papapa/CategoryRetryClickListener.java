/*
 * Click handler that runs the category screen's loadCategories again.
 */
package com.bralazo.papapa;

import android.view.View;

final class CategoryRetryClickListener implements View.OnClickListener {
    final CategoryActivity categoryActivity;

    CategoryRetryClickListener(CategoryActivity activity) {
        this.categoryActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.categoryActivity.loadCategories();
    }
}
