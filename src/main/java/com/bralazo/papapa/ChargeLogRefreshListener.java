package com.bralazo.papapa;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class ChargeLogRefreshListener implements PullToRefreshBase.f<ListView> {
    final ChargeLogFragment fragment;

    ChargeLogRefreshListener(ChargeLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a() {
        // Clearing the cursor before loading from "" restarts the log. b() continues from the
        // saved cursor.
        fragment.lastCursor = "";
        fragment.loadPage("");
    }

    @Override
    public final void b() {
        fragment.loadPage(fragment.lastCursor);
    }
}
