/*
 * Opens the detail screen for a tapped home grid item, passing its product and round ids to
 * HomeFragment.openDetail.
 */
package com.bralazo.papapa;

import android.view.View;
import android.widget.AdapterView;

import com.bralazo.papapa.model.Product;

final class HomeProductClickListener implements AdapterView.OnItemClickListener {

    final HomeFragment fragment;

    HomeProductClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // position indexes fragment.productList directly; a null entry there is ignored.
        Product product = fragment.productList.get(position);
        if (product != null) {
            int proId = product.getProId();
            int roundId = product.getRoundId();
            HomeFragment.openDetail(fragment, proId, roundId);
        }
    }
}
