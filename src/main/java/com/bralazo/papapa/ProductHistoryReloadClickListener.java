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
        // the lastId value that resetList leaves.
        ProductHistoryActivity.resetLastId(this.productHistoryActivity);
        ProductHistoryActivity productHistoryActivity = this.productHistoryActivity;
        String str = productHistoryActivity.productId;
        StringBuilder stringBuilder = new StringBuilder();
        ProductHistoryActivity.requestHistory(productHistoryActivity, str, stringBuilder.append(this.productHistoryActivity.lastId).toString());
    }
}
