package com.bralazo.papapa;

import android.view.View;
import android.widget.AdapterView;

import com.bralazo.papapa.config.Constants;
import com.bralazo.papapa.model.ShareOrder;

final class ShareOrderItemClickListener implements AdapterView.OnItemClickListener {
    final ShareOrderFragment shareOrderFragment;

    ShareOrderItemClickListener(ShareOrderFragment fragment) {
        this.shareOrderFragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position counts the pull-to-refresh header row first, so row 1 is orders[0]. A null
        // entry is ignored.
        ShareOrder order = this.shareOrderFragment.orders.get(position - 1);
        if (order != null) {
            int productId = order.getProId();
            int roundId = order.getRoundId();
            String orderId = order.getOrderId();
            // Values are concatenated without encoding. Round 7, product 3 and order id "ab" give
            // round_id=7&pro_id=3&order_id=ab; a null order id becomes "null".
            this.shareOrderFragment.openWebPage(Constants.SHARE_DETAIL_URL + "round_id=" + roundId + "&pro_id=" + productId + "&order_id=" + orderId, false);
        }
    }
}
