/*
 * Connects the unveiled grid's pull gestures to the fragment's list request, passing its
 * pageOffset and pageToken fields. Pull-down resets those fields before requesting, and pull-up
 * leaves them as they are.
 */
package com.bralazo.papapa;

import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class UnveiledGridRefreshListener implements PullToRefreshBase.OnRefreshListener2<GridView> {
    final UnveiledTabFragment unveiledTabFragment;

    UnveiledGridRefreshListener(UnveiledTabFragment fragment) {
        this.unveiledTabFragment = fragment;
    }

    @Override
    public final void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Pull-down restarts from the first page (offset -1, empty token). Pull-up keeps the current
        // token and offset, so the request continues from them.
        this.unveiledTabFragment.isLoadMore = false;
        // The countdowns are reset before the new first-page request goes out.
        this.unveiledTabFragment.resetCountDown();
        this.unveiledTabFragment.pageOffset = -1;
        this.unveiledTabFragment.pageToken = "";
        this.unveiledTabFragment.requestList(this.unveiledTabFragment.pageOffset, this.unveiledTabFragment.pageToken);
    }

    @Override
    public final void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // isLoadMore is set to true before the request starts, unlike a pull-down, which sets it
        // to false.
        this.unveiledTabFragment.isLoadMore = true;
        this.unveiledTabFragment.requestList(this.unveiledTabFragment.pageOffset, this.unveiledTabFragment.pageToken);
    }
}
