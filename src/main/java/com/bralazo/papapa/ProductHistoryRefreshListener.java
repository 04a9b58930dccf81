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
        // resetList runs first, so the lastId read below is whatever value resetList leaves.
        ProductHistoryActivity.resetLastId(this.productHistoryActivity);
        ProductHistoryActivity productHistoryActivity = this.productHistoryActivity;
        String str = productHistoryActivity.productId;
        StringBuilder stringBuilder = new StringBuilder();
        // Appending to a StringBuilder gives lastId's string form; for example, 42 becomes "42".
        ProductHistoryActivity.requestHistory(productHistoryActivity, str, stringBuilder.append(this.productHistoryActivity.lastId).toString());
    }

    @Override
    public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        ProductHistoryActivity productHistoryActivity = this.productHistoryActivity;
        String str = productHistoryActivity.productId;
        StringBuilder stringBuilder = new StringBuilder();
        ProductHistoryActivity.requestHistory(productHistoryActivity, str, stringBuilder.append(this.productHistoryActivity.lastId).toString());
    }
}
