/*
 * Closes the dialog passed to the constructor when the view it is bound to is clicked. The click
 * has no other effect.
 */
package com.bralazo.papapa;

import android.app.Dialog;
import android.view.View;

final class DialogDismissListener implements View.OnClickListener {
    private final FollowActivity activity;
    private final Dialog dialog;

    DialogDismissListener(FollowActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
