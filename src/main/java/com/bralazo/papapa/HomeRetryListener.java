/*
 * Retries loading the home screen after a failure. It hides the error layout, sets the loading tip
 * and calls requestHomeData.
 */
package com.bralazo.papapa;

import android.view.View;

final class HomeRetryListener implements View.OnClickListener {
    private final HomeFragment fragment;

    HomeRetryListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.errorLayout.setVisibility(View.GONE);
        fragment.loadingDialog.setTip("加载中...");
        // The error layout is hidden before the request is sent, so a new failure can show it
        // again.
        fragment.requestHomeData();
    }
}
