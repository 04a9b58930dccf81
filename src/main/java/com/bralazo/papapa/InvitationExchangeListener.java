/*
 * Click handler that opens Constants.INVITATION_URL through InvitationActivity.openWebPage, with
 * true as second argument.
 */
package com.bralazo.papapa;

import android.view.View;

import com.bralazo.papapa.config.Constants;

final class InvitationExchangeListener implements View.OnClickListener {

    final InvitationActivity activity;

    InvitationExchangeListener(InvitationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.openWebPage(Constants.INVITATION_URL, true);
    }
}
