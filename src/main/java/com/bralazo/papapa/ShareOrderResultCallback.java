/*
 * Sends share order results to the fragment's handler as message what 1 to 4. lastRound equal to
 * -1 chooses what 1 for a list and what 2 for an error text, and any other value chooses what 3
 * and what 4.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;

import java.util.List;

final class ShareOrderResultCallback implements ResultCallback {
    final ShareOrderFragment shareOrderFragment;

    ShareOrderResultCallback(ShareOrderFragment fragment) {
        this.shareOrderFragment = fragment;
    }

    @Override
    public final void onError(int resultCode, String message) {
        // The check uses lastRound as it is when the callback runs.
        if (this.shareOrderFragment.lastRound == -1) {
            this.shareOrderFragment.handler.sendMessage(this.shareOrderFragment.handler.obtainMessage(2, message));
        } else {
            this.shareOrderFragment.handler.sendMessage(this.shareOrderFragment.handler.obtainMessage(4, message));
        }
    }

    @Override
    public final void onSuccess(Object result) {
        // Any result that is not a List fails this cast with ClassCastException.
        List orders = (List) result;
        if (this.shareOrderFragment.lastRound == -1) {
            this.shareOrderFragment.handler.sendMessage(this.shareOrderFragment.handler.obtainMessage(1, orders));
        } else {
            this.shareOrderFragment.handler.sendMessage(this.shareOrderFragment.handler.obtainMessage(3, orders));
        }
    }
}
