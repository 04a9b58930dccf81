/*
 * Confirms unfollowing the selected users. A click calls FollowActivity.unfollowUsers with the id
 * text fixed when the dialog was built, then dismisses that dialog.
 */
package com.bralazo.papapa;

import android.app.Dialog;
import android.view.View;

final class UnfollowUsersConfirmListener implements View.OnClickListener {
    private final FollowActivity activity;
    private final String ids;
    private final Dialog dialog;

    UnfollowUsersConfirmListener(FollowActivity activity, String ids,
                                 Dialog dialog) {
        this.activity = activity;
        this.ids = ids;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed only after unfollowUsers returns, so an exception thrown there
        // leaves it open.
        FollowActivity.unfollowUsers(this.activity, this.ids);
        this.dialog.dismiss();
    }
}
