/*
 * Retry click handler that calls the list fragment's init() again, so loading starts over.
 */
package com.bralazo.papapa;

import android.view.View;

final class BaseListRetryListener implements View.OnClickListener {

    final BaseListFragment fragment;

    BaseListRetryListener(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.init();
    }
}
