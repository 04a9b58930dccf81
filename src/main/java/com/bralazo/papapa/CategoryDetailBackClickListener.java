/*
 * Click handler that closes the category detail screen by finishing the activity it was built
 * with.
 */
package com.bralazo.papapa;

import android.view.View;

final class CategoryDetailBackClickListener implements View.OnClickListener {
    final CategoryDetailActivity activity;

    CategoryDetailBackClickListener(CategoryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
