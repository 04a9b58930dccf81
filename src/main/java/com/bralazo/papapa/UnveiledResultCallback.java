/*
 * Posts unveiled list results to the fragment's handler: the LotteryList as what 11, the error
 * text as what 12.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.model.LotteryList;

final class UnveiledResultCallback implements ResultCallback {
    final UnveiledTabFragment unveiledTabFragment;

    UnveiledResultCallback(UnveiledTabFragment fragment) {
        this.unveiledTabFragment = fragment;
    }

    @Override
    public final void onError(int resultCode, String message) {
        this.unveiledTabFragment.handler.sendMessage(this.unveiledTabFragment.handler.obtainMessage(12, message));
    }

    @Override
    public final void onSuccess(Object result) {
        // A result that is not a LotteryList throws ClassCastException here.
        LotteryList lottery = (LotteryList) result;
        this.unveiledTabFragment.handler.sendMessage(this.unveiledTabFragment.handler.obtainMessage(11, lottery));
    }
}
