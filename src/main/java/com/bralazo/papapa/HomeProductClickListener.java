package com.bralazo.papapa;

import android.view.View;
import android.widget.AdapterView;

import com.bralazo.papapa.config.Constants;
import com.bralazo.papapa.model.ViewConfig;

final class HomeProductClickListener implements AdapterView.OnItemClickListener {

    final HomeFragment fragment;

    HomeProductClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        ViewConfig config = (ViewConfig) fragment.productList.get(position);
        if (config != null) {
            int rate = config.getRate();
            int orderIndex = config.getOrderIndex();
            String.format(Constants.ROUND_FORMAT, String.valueOf(rate), String.valueOf(orderIndex));
            HomeFragment.openDetail(fragment, rate, orderIndex);
        }
    }
}
