package com.bralazo.papapa;

import android.view.View;
import android.widget.AdapterView;

import com.bralazo.papapa.model.OrderDetail;

final class LuckOrderItemClickListener implements
        android.widget.AdapterView.OnItemClickListener {

    LuckOrderItemClickListener(LuckOrderFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public final void onItemClick(AdapterView adapterview, View view,
                                  int position, long id) {
        // The list has a header row, so position 1 is the first order; a null entry is ignored.
        OrderDetail orderDetail = fragment.orders
                .get(position - 1);
        if (orderDetail != null) {
            int productId = orderDetail.getProId();
            int roundId = orderDetail.getRoundId();
            // Product id (record id) and round id are passed as strings; 2 and 1035 become "2" and
            // "1035".
            fragment.openDetail(String.valueOf(productId),
                    String.valueOf(roundId));
        }
    }

    final LuckOrderFragment fragment;
}
