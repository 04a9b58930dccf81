/*
 * Maps the home grid's pulls to HomeFragment requests: pulling down calls requestHomeData, pulling
 * up calls requestByTab.
 */
package com.bralazo.papapa;

import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class HomeRefreshListener implements PullToRefreshBase.OnRefreshListener2<GridView> {

    final HomeFragment fragment;

    HomeRefreshListener(HomeFragment fragment) {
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
