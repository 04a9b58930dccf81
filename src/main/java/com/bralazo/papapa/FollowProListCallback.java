/*
 * Delivers a followed-product list result to FollowProFragment's handler. Success sends the list
 * as code 43 and an error sends the message as code 44.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;

import java.util.List;

final class FollowProListCallback implements ResultCallback {
    private final FollowProFragment fragment;

    FollowProListCallback(FollowProFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(int errorCode, String message) {
        this.fragment.handler.sendMessage(
                this.fragment.handler.obtainMessage(44, message)
        );
    }

    @Override
    public void onSuccess(Object result) {
        // The result must be a List. Otherwise the cast throws before the handler is reached.
        List followList = (List)result;
        this.fragment.handler.sendMessage(
                this.fragment.handler.obtainMessage(43, followList)
        );
    }
}
