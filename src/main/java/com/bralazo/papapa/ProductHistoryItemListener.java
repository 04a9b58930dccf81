package com.bralazo.papapa;

import com.bralazo.papapa.adapter.HistoryAdapter;

final class ProductHistoryItemListener implements HistoryAdapter.HistoryActionListener {
    final ProductHistoryActivity productHistoryActivity;

    ProductHistoryItemListener(ProductHistoryActivity activity) {
        this.productHistoryActivity = activity;
    }

    @Override
    public final void onItemAction(String uid, String proId, String roundId) {
        // The adapter supplies uid, proId and roundId, but loadUserNumbers takes uid, roundId and
        // proId, so the last two are swapped here.
        ProductHistoryActivity.loadUserNumbers(this.productHistoryActivity, uid, roundId, proId);
    }
}
