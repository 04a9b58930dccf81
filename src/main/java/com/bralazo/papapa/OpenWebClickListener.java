/*
 * Header click handler that opens Constants.HEADER_WEB_URL through the fragment's openWebPage,
 * with the second argument set to true.
 */
package com.bralazo.papapa;

import android.view.View;

import com.bralazo.papapa.config.Constants;

final class OpenWebClickListener implements View.OnClickListener {

    final HomeFragment.HomeHeader header;

    OpenWebClickListener(HomeFragment.HomeHeader header) {
        this.header = header;
    }

    @Override
    public final void onClick(View v) {
        header.fragment.openWebPage(Constants.HEADER_WEB_URL, true);
    }
}
