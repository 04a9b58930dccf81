/*
 * Loads the lucky numbers for the OrderDetail stored as the tapped view's tag, and ignores views
 * whose tag is null.
 */
package com.bralazo.papapa;

import android.view.View;

import com.bralazo.papapa.model.OrderDetail;

final class LuckOrderTagClickListener implements android.view.View.OnClickListener {

    LuckOrderTagClickListener(LuckOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Any non-null tag must be an OrderDetail, or the cast throws.
        OrderDetail order = (OrderDetail) view.getTag();
        if (order != null)
            LuckOrderFragment.loadLuckNumbers(fragment, order);
    }

    final LuckOrderFragment fragment;
}
