package com.bralazo.papapa;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class ShareOrderRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final ShareOrderFragment shareOrderFragment;

    ShareOrderRefreshListener(ShareOrderFragment fragment) {
        this.shareOrderFragment = fragment;
    }

    @Override
    public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down calls loadData and pull-up calls loadOrders; the fragment decides what each fetches.
        this.shareOrderFragment.loadData();
    }

    @Override
    public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        this.shareOrderFragment.loadOrders();
    }
}
