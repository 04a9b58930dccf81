/*
 * Delivers a followed-users list to FollowUsersFragment's handler: success as code 31 with the
 * list, error as code 32 with the message.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;

import java.util.List;

final class FollowUsersListCallback implements ResultCallback {
    private final FollowUsersFragment fragment;

    FollowUsersListCallback(FollowUsersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(int errorCode, String message) {
        this.fragment.handler.sendMessage(
                this.fragment.handler.obtainMessage(32, message)
        );
    }

    @Override
    public void onSuccess(Object result) {
        // The result must be a List. Any other type throws here before the handler is reached.
        List followList = (List)result;
        this.fragment.handler.sendMessage(
                this.fragment.handler.obtainMessage(31, followList)
        );
    }
}
