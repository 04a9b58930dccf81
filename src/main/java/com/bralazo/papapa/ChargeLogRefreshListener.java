package com.bralazo.papapa;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class ChargeLogRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final ChargeLogFragment fragment;

    ChargeLogRefreshListener(ChargeLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Clearing the cursor before loading from "" restarts the log. Pull-up continues from the
        // saved cursor.
        fragment.lastCursor = "";
        fragment.loadPage("");
    }

    @Override
    public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.loadPage(fragment.lastCursor);
    }
}
