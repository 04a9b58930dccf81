package com.bralazo.papapa;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class FollowProRefreshListener implements PullToRefreshBase.f<ListView> {
    private final FollowProFragment fragment;

    FollowProRefreshListener(FollowProFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a() {

    }

    /**
     * Only b requests data, loading from lastId onward. a is intentionally empty.
     */
    @Override
    public void b() {
        FollowProFragment.loadPage(this.fragment, this.fragment.lastId);
    }
}
