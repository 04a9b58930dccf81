package com.bralazo.papapa;

import android.view.View;
import android.widget.AdapterView;

import com.bralazo.papapa.model.ViewConfig;

final class HomeProductClickListener implements AdapterView.OnItemClickListener {

    final HomeFragment fragment;

    HomeProductClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        ViewConfig config = fragment.productList.get(position);
        if (config != null) {
            int proId = config.getProId();
            int roundId = config.getRoundId();
            HomeFragment.openDetail(fragment, proId, roundId);
        }
    }
}
