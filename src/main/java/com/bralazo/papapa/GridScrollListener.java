/*
 * Scroll listener for the home list that toggles two views: a pinned copy of the tab bar
 * (shadowTab) during scrolling, and a back-to-top button once scrolling stops.
 */
package com.bralazo.papapa;

import android.view.View;
import android.widget.AbsListView;

final class GridScrollListener implements AbsListView.OnScrollListener {

    final HomeFragment fragment;

    GridScrollListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // shadowTabOffset is measured by TitleLayoutListener. The pinned tab appears once the
        // header's bottom edge has risen to that offset or above.
        if (fragment.headerView.getBottom() <= fragment.shadowTabOffset) {
            fragment.shadowTab.setVisibility(View.VISIBLE);
        } else {
            fragment.shadowTab.setVisibility(View.INVISIBLE);
        }

        // Once the first visible item is past index 1, the tab is forced visible regardless of the
        // header check above.
        if (firstVisibleItem > 1) {
            fragment.shadowTab.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // The top button is updated only when scrolling stops. It is shown when the first visible
        // position is above 5 (for example 6) and hidden at 5 or less.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (fragment.listView.getRefreshableView().getFirstVisiblePosition() > 5) {
                fragment.topButton.setVisibility(View.VISIBLE);
            } else {
                fragment.topButton.setVisibility(View.INVISIBLE);
            }
        }
    }
}
