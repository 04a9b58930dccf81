/*
 * Passes the Boolean result of a FollowActivity request to the activity's handler with code 53.
 * Errors send their message text with code 54.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;

final class FollowActivityCallback implements ResultCallback {
    private final FollowActivity activity;

    FollowActivityCallback(FollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int errorCode, String message) {
        this.activity.handler.sendMessage(
                this.activity.handler.obtainMessage(54, message)
        );
    }

    @Override
    public void onSuccess(Object result) {
        // The result must be a Boolean. Any other type throws ClassCastException here and no
        // message is sent.
        Boolean followed = (Boolean)result;
        this.activity.handler.sendMessage(
                this.activity.handler.obtainMessage(53, followed)
        );
    }
}
