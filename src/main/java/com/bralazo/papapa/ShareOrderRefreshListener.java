package com.bralazo.papapa;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class ShareOrderRefreshListener implements PullToRefreshBase.f<ListView> {
    final ShareOrderFragment shareOrderFragment;

    ShareOrderRefreshListener(ShareOrderFragment fragment) {
        this.shareOrderFragment = fragment;
    }

    @Override
    public final void a() {
        // a() calls loadData and b() calls loadOrders; the fragment decides what each one fetches.
        this.shareOrderFragment.loadData();
    }

    @Override
    public final void b() {
        this.shareOrderFragment.loadOrders();
    }
}
