package com.bralazo.papapa;

import android.view.View;

final class ProductHistoryReloadClickListener implements View.OnClickListener {
    final ProductHistoryActivity productHistoryActivity;

    ProductHistoryReloadClickListener(ProductHistoryActivity activity) {
        this.productHistoryActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        // This does the same as a pull-down refresh: it clears the list first, then reloads from
        // the lastId value that resetLastId leaves.
        ProductHistoryActivity.resetLastId(this.productHistoryActivity);
        ProductHistoryActivity.requestHistory(this.productHistoryActivity, this.productHistoryActivity.productId, "" + this.productHistoryActivity.lastId);
    }
}
