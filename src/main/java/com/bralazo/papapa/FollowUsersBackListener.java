/*
 * Handles the back click on the followed-users page: it opens main tab 0 with false, then finishes
 * the hosting activity.
 */
package com.bralazo.papapa;

import android.view.View;

final class FollowUsersBackListener implements View.OnClickListener {
    private final FollowUsersFragment fragment;

    FollowUsersBackListener(FollowUsersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((BaseFragmentActivity)fragment.activity).openMainTab(0, false);
        // This runs after openMainTab. The host must be a BaseFragmentActivity or the earlier cast
        // throws.
        this.fragment.activity.finish();
    }
}
