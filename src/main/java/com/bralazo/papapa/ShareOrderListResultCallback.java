/*
 * Delivers share order list results to the fragment's handler. The message depends on lastRound: a
 * value of -1 sends successes as what 1 and errors as what 2, and any other value sends 3 and 4.
 * resultCode is dropped.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;

import java.util.List;

final class ShareOrderListResultCallback implements ResultCallback {
    final ShareOrderFragment shareOrderFragment;

    ShareOrderListResultCallback(ShareOrderFragment fragment) {
        this.shareOrderFragment = fragment;
    }

    @Override
    public final void onError(int resultCode, String message) {
        // lastRound is read when the reply arrives, not when the request was made. A change in
        // between picks the other message.
        if (this.shareOrderFragment.lastRound == -1) {
            this.shareOrderFragment.handler.sendMessage(this.shareOrderFragment.handler.obtainMessage(2, message));
        } else {
            this.shareOrderFragment.handler.sendMessage(this.shareOrderFragment.handler.obtainMessage(4, message));
        }
    }

    @Override
    public final void onSuccess(Object result) {
        // A result that is not a List throws ClassCastException here.
        List orders = (List) result;
        if (this.shareOrderFragment.lastRound == -1) {
            this.shareOrderFragment.handler.sendMessage(this.shareOrderFragment.handler.obtainMessage(1, orders));
        } else {
            this.shareOrderFragment.handler.sendMessage(this.shareOrderFragment.handler.obtainMessage(3, orders));
        }
    }
}
