/*
 * Handles the back click on the followed-products page: it opens main tab 0 with false, then
 * finishes the hosting activity.
 */
package com.bralazo.papapa;

import android.view.View;

final class FollowProBackListener implements View.OnClickListener {
    private final FollowProFragment fragment;

    FollowProBackListener(FollowProFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((BaseFragmentActivity)fragment.activity).openMainTab(0, false);
        // Finishing comes after openMainTab, so the host must be a BaseFragmentActivity or the
        // cast above throws first.
        this.fragment.activity.finish();
    }
}
