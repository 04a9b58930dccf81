/*
 * Relays the result of an order-list load to the fragment's handler as one of four message codes.
 * Whether lastId is -1 at callback time picks the code.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;

import java.util.List;

final class UserOrderFragmentListCallback implements ResultCallback {
    final UserOrderFragment fragment;

    UserOrderFragmentListCallback(UserOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        // lastId of -1 sends code 2 with the error text. Any other value sends 4, so a failed
        // first load and a failed continuation reach the handler differently.
        if (fragment.lastId == -1) {
            fragment.handler.sendMessage(fragment.handler.obtainMessage(2, errorMsg));
        } else {
            fragment.handler.sendMessage(fragment.handler.obtainMessage(4, errorMsg));
        }
    }

    @Override
    public final void onSuccess(Object data) {
        // The data is cast to a raw List. Codes 1 and 3 pair with the error codes 2 and 4.
        List orders = (List) data;
        if (fragment.lastId == -1) {
            fragment.handler.sendMessage(fragment.handler.obtainMessage(1, orders));
        } else {
            fragment.handler.sendMessage(fragment.handler.obtainMessage(3, orders));
        }
    }
}
