package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.model.Toggle2;

final class UserCenterDataCallback implements ResultCallback {
    final UserCenterActivity activity;

    UserCenterDataCallback(UserCenterActivity activity) {
        this.activity = activity;
    }

    /**
     * Errors are dropped: no message is sent.
     */
    @Override
    public final void onError(int errorCode, String errorMsg) {
    }

    @Override
    public final void onSuccess(Object data) {
        Toggle2 toggle2 = (Toggle2) data;
        // Message 1 carries the Toggle2; data of another type fails the cast.
        activity.handler.sendMessage(activity.handler.obtainMessage(1, toggle2));
    }
}
