package com.bralazo.papapa;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class FollowUsersRefreshListener implements PullToRefreshBase.f<ListView> {
    private final FollowUsersFragment fragment;

    FollowUsersRefreshListener(FollowUsersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a() {

    }

    @Override
    public void b() {
        // Only b triggers a request, loading from the fragment's lastId. a does nothing.
        FollowUsersFragment.loadPage(this.fragment, this.fragment.lastId);
    }
}
