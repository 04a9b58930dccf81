/*
 * Click handler that opens Constants.HOME_PAGE_URL through the fragment's openWebPage, passing
 * true as the second argument.
 */
package com.bralazo.papapa;

import android.view.View;

import com.bralazo.papapa.config.Constants;

final class LoadUrlClickListener implements View.OnClickListener {

    final HomeFragment fragment;

    LoadUrlClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.openWebPage(Constants.HOME_PAGE_URL, true);
    }
}
