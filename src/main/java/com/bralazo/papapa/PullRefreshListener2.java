package com.bralazo.papapa;

import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class PullRefreshListener2 implements PullToRefreshBase.f<GridView> {

    final HomeFragment fragment;

    PullRefreshListener2(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a() {
        fragment.requestHomeData();
    }

    @Override
    public final void b() {
        fragment.requestByTab();
    }
}
