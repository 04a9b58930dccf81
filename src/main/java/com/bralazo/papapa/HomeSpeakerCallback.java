/*
 * Posts the speaker list to HomeFragment's handler with code 5, then stores the request time under
 * request_speaker. Errors are dropped and change nothing.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.util.AppUtil;

import java.util.List;

final class HomeSpeakerCallback implements ResultCallback {
    private final HomeFragment fragment;

    HomeSpeakerCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(int errorCode, String message) {

    }

    @Override
    public void onSuccess(Object result) {
        List speakerList = (List)result;
        fragment.handler.sendMessage(
                fragment.handler.obtainMessage(5, speakerList)
        );
        //记录最后一次请求时间
        AppUtil.putPreference(fragment.activity, "request_speaker", "" + System.currentTimeMillis());
    }
}
