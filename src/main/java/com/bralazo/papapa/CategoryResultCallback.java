/*
 * Passes the category request result to the category screen's handler: the list on success as what
 * 1, the error text as what 2; resultCode is dropped.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;

import java.util.List;

final class CategoryResultCallback implements ResultCallback {
    final CategoryActivity categoryActivity;

    CategoryResultCallback(CategoryActivity activity) {
        this.categoryActivity = activity;
    }

    @Override
    public final void onError(int resultCode, String message) {
        this.categoryActivity.handler.sendMessage(this.categoryActivity.handler.obtainMessage(2, message));
    }

    @Override
    public final void onSuccess(Object result) {
        // A result that is not a List throws ClassCastException here.
        List categories = (List) result;
        this.categoryActivity.handler.sendMessage(this.categoryActivity.handler.obtainMessage(1, categories));
    }
}
