/*
 * Connects the product history list's pull gestures to the history request. Each request sends the
 * activity's productId and its lastId as a string. Pull-down resets first, and pull-up does not.
 */
package com.bralazo.papapa;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class ProductHistoryRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final ProductHistoryActivity productHistoryActivity;

    ProductHistoryRefreshListener(ProductHistoryActivity activity) {
        this.productHistoryActivity = activity;
    }

    @Override
    public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // resetLastId runs first, so the lastId read below is whatever value resetLastId leaves.
        ProductHistoryActivity.resetLastId(this.productHistoryActivity);
        ProductHistoryActivity.requestHistory(this.productHistoryActivity, this.productHistoryActivity.productId, "" + this.productHistoryActivity.lastId);
    }

    @Override
    public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Without a reset, the request continues from the current lastId. A lastId of 42 is sent
        // as "42".
        ProductHistoryActivity.requestHistory(this.productHistoryActivity, this.productHistoryActivity.productId, "" + this.productHistoryActivity.lastId);
    }
}
