/*
 * Posts history request results to the product history handler: the list as what 61, the error
 * text as what 62. resultCode is not passed on.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;

import java.util.List;

final class ProductHistoryResultCallback implements ResultCallback {
    final ProductHistoryActivity productHistoryActivity;

    ProductHistoryResultCallback(ProductHistoryActivity activity) {
        this.productHistoryActivity = activity;
    }

    @Override
    public final void onError(int resultCode, String message) {
        this.productHistoryActivity.handler.sendMessage(this.productHistoryActivity.handler.obtainMessage(62, message));
    }

    @Override
    public final void onSuccess(Object result) {
        // A result that is not a List throws ClassCastException here.
        List historyList = (List) result;
        this.productHistoryActivity.handler.sendMessage(this.productHistoryActivity.handler.obtainMessage(61, historyList));
    }
}
