/*
 * Posts the followed-product list to FollowProFragment's handler with code 41 on success. On error
 * it posts the message text with code 42.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;

import java.util.List;

final class FollowProCallback implements ResultCallback {
    private final FollowProFragment fragment;

    FollowProCallback(FollowProFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(int errorCode, String message) {
        this.fragment.handler.sendMessage(
                this.fragment.handler.obtainMessage(42, message)
        );
    }

    @Override
    public void onSuccess(Object result) {
        // The cast is unchecked. A non-List result throws ClassCastException and no message is
        // posted.
        List followList = (List)result;
        this.fragment.handler.sendMessage(
                this.fragment.handler.obtainMessage(41, followList)
        );
    }
}
