package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.model.UserNumbers;

final class UserOrderFragmentNumbersCallback implements ResultCallback {
    final UserOrderFragment fragment;

    UserOrderFragmentNumbersCallback(UserOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        // Message 6 carries the error text and 5 the UserNumbers. Unlike the list callback, page
        // position is not considered.
        fragment.handler.sendMessage(fragment.handler.obtainMessage(6, errorMsg));
    }

    @Override
    public final void onSuccess(Object data) {
        UserNumbers numbers = (UserNumbers) data;
        fragment.handler.sendMessage(fragment.handler.obtainMessage(5, numbers));
    }
}
