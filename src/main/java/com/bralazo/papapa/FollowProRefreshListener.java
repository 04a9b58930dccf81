/*
 * Connects the followed-products pull-to-refresh list to paging. A pull-up calls
 * FollowProFragment.requestPage with the fragment's lastId, and a pull-down does nothing.
 */
package com.bralazo.papapa;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class FollowProRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private final FollowProFragment fragment;

    FollowProRefreshListener(FollowProFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * Only pull-up requests data, loading from lastId onward. Pull-down is intentionally empty.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // lastId is read from the fragment on every pull, so each pull-up uses whatever cursor the
        // fragment holds at that moment.
        FollowProFragment.requestPage(this.fragment, this.fragment.lastId);
    }
}
