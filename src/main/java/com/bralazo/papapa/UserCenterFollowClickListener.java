package com.bralazo.papapa;

import android.view.View;

final class UserCenterFollowClickListener implements View.OnClickListener {
    final UserCenterActivity activity;

    UserCenterFollowClickListener(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Follows or unfollows through the activity's static helper; nothing else changes here.
        UserCenterActivity.toggleAttention(activity);
    }
}
