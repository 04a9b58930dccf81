/*
 * Forwards the result of a charge-log load to the fragment's handler. The record list goes as
 * message 17 and the error text as message 18.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;

import java.util.List;

final class ChargeLogCallback implements ResultCallback {
    final ChargeLogFragment fragment;

    ChargeLogCallback(ChargeLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        fragment.handler.sendMessage(fragment.handler.obtainMessage(18, errorMsg));
    }

    @Override
    public final void onSuccess(Object data) {
        // No page position is checked, so every successful load uses code 17.
        List records = (List) data;
        fragment.handler.sendMessage(fragment.handler.obtainMessage(17, records));
    }
}
