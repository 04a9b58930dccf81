/*
 * Passes a loaded Toggle to the user center's handler as message 1. onError sends no message at
 * all.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.model.Toggle;

final class UserCenterDataCallback implements ResultCallback {
    final UserCenterActivity activity;

    UserCenterDataCallback(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
    }

    @Override
    public final void onSuccess(Object data) {
        Toggle toggle = (Toggle) data;
        // Message 1 carries the Toggle; data of another type fails the cast.
        activity.handler.sendMessage(activity.handler.obtainMessage(1, toggle));
    }
}
