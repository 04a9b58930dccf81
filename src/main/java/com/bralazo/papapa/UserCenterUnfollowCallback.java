/*
 * Forwards the result of an unfollow request to the user center's handler. The Boolean goes as
 * message 2 and the error text as message 3.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;

final class UserCenterUnfollowCallback implements ResultCallback {
    final UserCenterActivity activity;

    UserCenterUnfollowCallback(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        activity.handler.sendMessage(activity.handler.obtainMessage(3, errorMsg));
    }

    @Override
    public final void onSuccess(Object data) {
        // These are the same codes the follow callback uses, so either request produces the same
        // message codes.
        Boolean followed = (Boolean) data;
        activity.handler.sendMessage(activity.handler.obtainMessage(2, followed));
    }
}
