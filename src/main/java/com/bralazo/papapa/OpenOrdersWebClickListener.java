package com.bralazo.papapa;

import android.view.View;

import com.bralazo.papapa.config.Constants;

final class OpenOrdersWebClickListener implements View.OnClickListener {

    final HomeFragment.HomeHeader holder;

    OpenOrdersWebClickListener(HomeFragment.HomeHeader holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        holder.fragment.openWebPage(Constants.ORDERS_URL + "?type=1", true);
    }
}
