/*
 * Single-direction pull-to-refresh handler for CouponFragment's list: any completed pull calls
 * loadPage and leaves the fragment's lastId untouched.
 */
package com.bralazo.papapa;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class CouponRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final CouponFragment fragment;
    
    CouponRefreshListener(CouponFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.loadPage();
    }
}
