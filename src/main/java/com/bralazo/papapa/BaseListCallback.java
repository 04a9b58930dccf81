/*
 * Hands the outcome of a product-list request to BaseListFragment's handler. A success casts the
 * result to List and posts it with message code 33. An error posts the message text with code 34.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;

import java.util.List;

final class BaseListCallback implements ResultCallback {
    /**
     * The fragment whose handler receives both outcomes. It is set once in the constructor.
     */
    private final BaseListFragment fragment;

    BaseListCallback(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(int errorCode, String message) {
        this.fragment.handler.sendMessage(
                this.fragment.handler.obtainMessage(34, message)
        );
    }

    @Override
    public void onSuccess(Object result) {
        List productList = (List)result;
        this.fragment.handler.sendMessage(
                this.fragment.handler.obtainMessage(33, productList)
        );
    }
}
