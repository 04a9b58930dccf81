/*
 * Pull-to-refresh hook for the lucky-order list that reloads orders through
 * LuckOrderFragment.requestOrders each time the list is pulled.
 */
package com.bralazo.papapa;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class LuckOrderRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    LuckOrderRefreshListener(LuckOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh(
            PullToRefreshBase<ListView> refreshView) {
        fragment.requestOrders();
    }

    final LuckOrderFragment fragment;
}
