package com.bralazo.papapa;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class UserOrderFragmentRefreshListener implements PullToRefreshBase.f<ListView> {
    final UserOrderFragment fragment;

    UserOrderFragmentRefreshListener(UserOrderFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Resets paging before requesting, so the request is built from the reset state.
     */
    @Override
    public final void a() {
        UserOrderFragment.resetPaging(fragment);
        fragment.requestNoRecordData();
    }

    @Override
    public final void b() {
        // Requests again with paging left as it is.
        fragment.requestNoRecordData();
    }
}
