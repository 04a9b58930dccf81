/*
 * Header click handler that appends the query "?type=1" to Constants.ORDERS_URL and opens it
 * through the fragment's openWebPage with flag true.
 */
package com.bralazo.papapa;

import android.view.View;

import com.bralazo.papapa.config.Constants;

final class OpenOrdersWebClickListener implements View.OnClickListener {

    final HomeFragment.HomeHeader header;

    OpenOrdersWebClickListener(HomeFragment.HomeHeader header) {
        this.header = header;
    }

    @Override
    public final void onClick(View v) {
        header.fragment.openWebPage(Constants.ORDERS_URL + "?type=1", true);
    }
}
