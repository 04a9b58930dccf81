/*
 * Routes a coupon-list request's outcome to CouponFragment's handler. When the fragment's String
 * lastId equals "0", the result counts as a first page and sends 1 for a list or 2 for an error
 * message; otherwise it sends 3 or 4.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;

import java.util.List;

final class CouponCallback implements ResultCallback {
    final CouponFragment fragment;

    CouponCallback(CouponFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onError(int code, String message) {
        if (fragment.lastId.equals("0")) {
            fragment.handler.sendMessage(fragment.handler.obtainMessage(2, message));
        } else {
            fragment.handler.sendMessage(fragment.handler.obtainMessage(4, message));
        }
    }

    @Override
    public final void onSuccess(Object data) {
        List list = (List) data;
        if (fragment.lastId.equals("0")) {
            fragment.handler.sendMessage(fragment.handler.obtainMessage(1, list));
        } else {
            fragment.handler.sendMessage(fragment.handler.obtainMessage(3, list));
        }
    }
}
