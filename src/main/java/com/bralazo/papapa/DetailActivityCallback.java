/*
 * Forwards the result of a DetailActivity request to that activity's handler. A success is cast to
 * BuyLog and posted with code 4. An error posts its message text with code 8.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.model.BuyLog;

final class DetailActivityCallback implements ResultCallback {
    private final DetailActivity activity;

    DetailActivityCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int errorCode, String message) {
        activity.handler.sendMessage(
                activity.handler.obtainMessage(8, message)
        );
    }

    @Override
    public void onSuccess(Object result) {
        // The cast is unchecked, so a result that is not a BuyLog throws ClassCastException before
        // any message is posted.
        BuyLog buyLog = (BuyLog)result;
        activity.handler.sendMessage(
                activity.handler.obtainMessage(4, buyLog)
        );
    }
}
