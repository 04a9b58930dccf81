/*
 * Routes a FollowActivity request that returns JSON to the activity's handler. A success casts the
 * result to JSONObject and posts it as code 51. A failure posts the error message as code 52.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;

import org.json.JSONObject;

final class FollowActivityJsonCallback implements ResultCallback {
    private final FollowActivity activity;

    FollowActivityJsonCallback(FollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int errorCode, String message) {
        this.activity.handler.sendMessage(
                this.activity.handler.obtainMessage(52, message)
        );
    }

    @Override
    public void onSuccess(Object result) {
        // The cast comes before sending, so a result that is not a JSONObject throws and leaves
        // the handler without a message.
        JSONObject json = (JSONObject)result;
        this.activity.handler.sendMessage(
                this.activity.handler.obtainMessage(51, json)
        );
    }
}
