/*
 * Click handler that shows the share dialog using the ShareInfo cached on the application, or
 * starts loadShareInfo when nothing is cached yet.
 */
package com.bralazo.papapa;

import android.view.View;

import com.bralazo.papapa.model.ShareInfo;

final class InvitationQrClickListener implements View.OnClickListener {

    final InvitationActivity activity;

    InvitationQrClickListener(InvitationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ShareInfo detail = activity.application.getShareInfo();
        // After a successful load, InvitationCallback caches the result, so later clicks take the
        // else branch.
        if (detail == null) {
            InvitationActivity.loadShareInfo(activity);
        } else {
            activity.shareDialog.showShareInfo(detail);
        }
    }
}
