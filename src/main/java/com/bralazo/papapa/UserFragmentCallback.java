/*
 * Relays a user-info load to the fragment's handler. A UserInfo goes as message 1, and the error
 * text goes as message 2 or 3 depending on the error code.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.model.UserInfo;

final class UserFragmentCallback implements ResultCallback {
    final UserFragment fragment;

    UserFragmentCallback(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        // Only errorCode -1 maps to message 2. Every other code, including 0, maps to 3.
        if (errorCode == -1) {
            fragment.handler.sendMessage(fragment.handler.obtainMessage(2, errorMsg));
        } else {
            fragment.handler.sendMessage(fragment.handler.obtainMessage(3, errorMsg));
        }
    }

    @Override
    public final void onSuccess(Object data) {
        UserInfo userInfo = (UserInfo) data;
        fragment.handler.sendMessage(fragment.handler.obtainMessage(1, userInfo));
    }
}
