package com.bralazo.papapa;

import android.app.Dialog;
import android.view.View;

final class UnfollowProsConfirmListener implements View.OnClickListener {
    private final FollowActivity activity;
    private final String ids;
    private final Dialog dialog;

    UnfollowProsConfirmListener(FollowActivity activity, String ids,
                                       Dialog dialog) {
        this.activity = activity;
        this.ids = ids;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Sends the joined id text to unfollowPros and then closes the dialog, mirroring the user
        // confirm.
        FollowActivity.unfollowPros(this.activity, this.ids);
        this.dialog.dismiss();
    }
}
