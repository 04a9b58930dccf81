package com.bralazo.papapa;

import android.app.Dialog;
import android.view.View;

final class UnfollowProsConfirmListener implements View.OnClickListener {
    private final FollowActivity activity;
    private final String text;
    private final Dialog dialog;

    UnfollowProsConfirmListener(FollowActivity activity, String text,
                                       Dialog dialog) {
        this.activity = activity;
        this.text = text;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Sends the joined id text to unfollowPros and then closes the dialog, mirroring the user
        // confirm.
        FollowActivity.unfollowPros(this.activity, this.text);
        this.dialog.dismiss();
    }
}
