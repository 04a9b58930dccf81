/*
 * Forwards the result of a follow request to the user center's handler. The Boolean result goes as
 * message 2 and the error text as message 3.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;

final class UserCenterFollowCallback implements ResultCallback {
    final UserCenterActivity activity;

    UserCenterFollowCallback(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        activity.handler.sendMessage(activity.handler.obtainMessage(3, errorMsg));
    }

    @Override
    public final void onSuccess(Object data) {
        // A result that is not a Boolean fails this cast.
        Boolean followed = (Boolean) data;
        activity.handler.sendMessage(activity.handler.obtainMessage(2, followed));
    }
}
