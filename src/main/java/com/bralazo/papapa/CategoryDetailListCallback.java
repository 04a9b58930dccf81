/*
 * Relays the result of a category-detail list load to the activity's handler as one of four
 * message codes. Whether lastPrizeId is -1 at callback time picks the code.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;

import java.util.List;

final class CategoryDetailListCallback implements ResultCallback {
    final CategoryDetailActivity activity;

    CategoryDetailListCallback(CategoryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        // lastPrizeId of -1, as pull-down refresh sets it, sends code 2 with the error text. Any
        // other value sends 4, so a failed fresh load and a failed continuation reach the handler
        // differently.
        if (activity.lastPrizeId == -1) {
            activity.handler.sendMessage(activity.handler.obtainMessage(2, errorMsg));
        } else {
            activity.handler.sendMessage(activity.handler.obtainMessage(4, errorMsg));
        }
    }

    @Override
    public final void onSuccess(Object data) {
        // The data is cast to a raw List. Codes 1 and 3 pair with the error codes 2 and 4.
        List prizes = (List) data;
        if (activity.lastPrizeId == -1) {
            activity.handler.sendMessage(activity.handler.obtainMessage(1, prizes));
        } else {
            activity.handler.sendMessage(activity.handler.obtainMessage(3, prizes));
        }
    }
}
