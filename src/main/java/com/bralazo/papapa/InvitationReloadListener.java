/*
 * Reload click handler for InvitationActivity: each click calls loadData again.
 */
package com.bralazo.papapa;

import android.view.View;

final class InvitationReloadListener implements View.OnClickListener {

    final InvitationActivity activity;

    InvitationReloadListener(InvitationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.loadData();
    }
}
