/*
 * Connects the share order list's pull gestures to the fragment's static refresh and loadMore
 * helpers, passing the fragment each time. No paging state is changed here.
 */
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
        // Pull-down reloads the first page silently; pull-up continues after the last loaded round.
        ShareOrderFragment.refresh(this.shareOrderFragment);
    }

    @Override
    public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        ShareOrderFragment.loadMore(this.shareOrderFragment);
    }
}
