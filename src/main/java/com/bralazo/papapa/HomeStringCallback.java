/*
 * Forwards a String result, held in archivesUrl, to HomeFragment's handler as code 7. Errors post
 * nothing.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;

final class HomeStringCallback implements ResultCallback {
    private final HomeFragment fragment;

    HomeStringCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(int errorCode, String message) {

    }

    @Override
    public void onSuccess(Object result) {
        // A result that is not a String throws ClassCastException before the message is sent.
        String archivesUrl = (String)result;
        fragment.handler.sendMessage(
                fragment.handler.obtainMessage(7, archivesUrl)
        );
    }
}
