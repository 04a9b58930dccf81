/*
 * Stores the share info in the application and, when it says isReLogin, calls onReLoginRequested.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.model.ShareInfo;

final class HomeShareInfoCallback implements ResultCallback {

    final HomeFragment fragment;

    HomeShareInfoCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Errors are dropped; the stored share info stays as it was.
     */
    @Override
    public final void onError(int errorCode, String errorMsg) {
    }

    @Override
    public final void onSuccess(Object object) {
        ShareInfo shareInfo = (ShareInfo) object;
        fragment.application.setShareInfo(shareInfo);
        if (shareInfo.isReLogin()) {
            fragment.application.onReLoginRequested();
        }
    }
}
