/*
 * Connects the followed-users pull-to-refresh list to paging. Only a pull-up does work, and lastId
 * is read from the fragment at the moment of each pull.
 */
package com.bralazo.papapa;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class FollowUsersRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private final FollowUsersFragment fragment;

    FollowUsersRefreshListener(FollowUsersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Only pull-up triggers a request, loading from the fragment's lastId. Pull-down does nothing.
        FollowUsersFragment.requestPage(this.fragment, this.fragment.lastId);
    }
}
