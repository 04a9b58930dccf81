/*
 * Click handler that closes the product history screen by finishing its activity.
 */
package com.bralazo.papapa;

import android.view.View;

final class ProductHistoryCloseListener implements View.OnClickListener {
    final ProductHistoryActivity productHistoryActivity;

    ProductHistoryCloseListener(ProductHistoryActivity activity) {
        this.productHistoryActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.productHistoryActivity.finish();
    }
}
