/*
 * Click handler for the top button that smoothly scrolls the home list's inner list view back to
 * position 0.
 */
package com.bralazo.papapa;

import android.view.View;

final class ScrollToTopListener implements View.OnClickListener {

    final HomeFragment fragment;

    ScrollToTopListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.listView.getRefreshableView().smoothScrollToPosition(0);
    }
}
