package com.bralazo.papapa;

import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class CategoryDetailRefreshListener implements PullToRefreshBase.f<GridView> {
    final CategoryDetailActivity activity;

    CategoryDetailRefreshListener(CategoryDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Resets paging before loading, so the load is built from the reset state.
     */
    @Override
    public final void a() {
        CategoryDetailActivity.resetPaging(activity);
        activity.loadCategoryDetail();
    }

    @Override
    public final void b() {
        // Loads again with paging left as it is.
        activity.loadCategoryDetail();
    }
}
