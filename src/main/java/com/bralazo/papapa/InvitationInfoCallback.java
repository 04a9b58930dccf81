/*
 * Result callback for invitation statistics. The InviteStats result goes to the activity's handler
 * as message 2, and an error's text goes as message 3. Both are posted, so they are handled on the
 * handler's thread.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.model.InviteStats;

final class InvitationInfoCallback implements ResultCallback {

    final InvitationActivity activity;

    InvitationInfoCallback(InvitationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        activity.handler.sendMessage(activity.handler.obtainMessage(3, errorMsg));
    }

    @Override
    public final void onSuccess(Object object) {
        InviteStats stats = (InviteStats) object;
        activity.handler.sendMessage(activity.handler.obtainMessage(2, stats));
    }
}
