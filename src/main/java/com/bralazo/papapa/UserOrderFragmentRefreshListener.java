/*
 * Connects pull-to-refresh gestures on the order list to the fragment's record loader. Pull-down
 * restarts the load and pull-up continues it.
 */
package com.bralazo.papapa;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class UserOrderFragmentRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final UserOrderFragment fragment;

    UserOrderFragmentRefreshListener(UserOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // resetLastId runs before requestRecords so the request starts from the reset position.
        // Pull-up keeps lastId as it stands.
        UserOrderFragment.resetLastId(fragment);
        fragment.requestRecords();
    }

    @Override
    public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.requestRecords();
    }
}
