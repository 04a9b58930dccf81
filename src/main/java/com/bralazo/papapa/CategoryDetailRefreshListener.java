/*
 * Connects pull-to-refresh gestures on the category grid to the activity's loader. Pull-down
 * restarts the load and pull-up continues it.
 */
package com.bralazo.papapa;

import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class CategoryDetailRefreshListener implements PullToRefreshBase.OnRefreshListener2<GridView> {
    final CategoryDetailActivity activity;

    CategoryDetailRefreshListener(CategoryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Resetting lastPrizeId to -1 before loading means a callback that still finds -1 sends
        // code 1 or 2 instead of 3 or 4.
        activity.lastPrizeId = -1;
        activity.loadCategoryDetail();
    }

    @Override
    public final void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        activity.loadCategoryDetail();
    }
}
