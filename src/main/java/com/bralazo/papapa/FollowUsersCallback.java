/*
 * Posts the followed-users result to FollowUsersFragment's handler: the list with code 33 on
 * success, or the error message with code 34.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;

import java.util.List;

final class FollowUsersCallback implements ResultCallback {
    private final FollowUsersFragment fragment;

    FollowUsersCallback(FollowUsersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(int errorCode, String message) {
        this.fragment.handler.sendMessage(
                this.fragment.handler.obtainMessage(34, message)
        );
    }

    @Override
    public void onSuccess(Object result) {
        // The cast is unchecked. A non-List result throws ClassCastException and nothing is
        // posted.
        List followList = (List)result;
        this.fragment.handler.sendMessage(
                this.fragment.handler.obtainMessage(33, followList)
        );
    }
}
