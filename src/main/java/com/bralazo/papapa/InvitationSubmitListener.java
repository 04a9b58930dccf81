package com.bralazo.papapa;

import android.view.View;

final class InvitationSubmitListener implements View.OnClickListener {

    final InvitationActivity activity;

    InvitationSubmitListener(InvitationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.loadData();
    }
}
