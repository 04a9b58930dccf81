/*
 * Click handler that finishes the invitation activity, closing the screen.
 */
package com.bralazo.papapa;

import android.view.View;

final class InvitationCloseListener implements View.OnClickListener {

    final InvitationActivity activity;

    InvitationCloseListener(InvitationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
