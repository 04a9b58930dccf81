/*
 * Result callback for loading share info on the invitation screen. On success it caches the
 * ShareInfo in the application and posts it as message 4; on error it posts the error text as
 * message 5.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.model.ShareInfo;

final class InvitationCallback implements ResultCallback {

    final InvitationActivity activity;

    InvitationCallback(InvitationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        activity.handler.sendMessage(activity.handler.obtainMessage(5, errorMsg));
    }

    @Override
    public final void onSuccess(Object object) {
        // The cast expects the API to deliver a ShareInfo. Storing it lets
        // InvitationQrClickListener reuse it on later clicks without reloading.
        ShareInfo detail = (ShareInfo) object;
        activity.application.setShareInfo(detail);
        activity.handler.sendMessage(activity.handler.obtainMessage(4, detail));
    }
}
