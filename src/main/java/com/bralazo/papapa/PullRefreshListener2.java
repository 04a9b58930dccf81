package com.bralazo.papapa;

import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class PullRefreshListener2 implements PullToRefreshBase.OnRefreshListener2<GridView> {

    final HomeFragment fragment;

    PullRefreshListener2(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        fragment.requestHomeData();
    }

    @Override
    public final void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        fragment.requestByTab();
    }
}
