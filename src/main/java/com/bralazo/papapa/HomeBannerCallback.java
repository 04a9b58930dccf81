/*
 * Posts the banner list to HomeFragment's handler with code 1 and then records the request time in
 * preferences. Errors are ignored, so a failure sends nothing and keeps the previous time.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.util.AppUtil;

import java.util.List;

final class HomeBannerCallback implements ResultCallback {
    private final HomeFragment fragment;

    HomeBannerCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(int errorCode, String message) {

    }

    @Override
    public void onSuccess(Object result) {
        List bannerList = (List)result;
        fragment.handler.sendMessage(
                fragment.handler.obtainMessage(1, bannerList)
        );
        //记录最后一次Banner请求时间
        AppUtil.putPreference(fragment.activity, "request_banner_time", "" + System.currentTimeMillis());
    }
}
