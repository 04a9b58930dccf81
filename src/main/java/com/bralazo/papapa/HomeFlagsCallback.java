/*
 * Forwards the flags request result to HomeFragment's handler; success sends what 6 with the
 * Flags.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.api.ResultCallback;
import com.bralazo.papapa.model.Flags;
import com.bralazo.papapa.util.AppUtil;

final class HomeFlagsCallback implements ResultCallback {

    final HomeFragment fragment;

    HomeFlagsCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onError(int errorCode, String errMsg) {
        // Only error 10015 also sends what 10 with the message.
        if (errorCode == 10015) {
            fragment.handler.sendMessage(fragment.handler.obtainMessage(10, errMsg));
        }
        // Every error then sends 15 when the stored force_update is "1", else 16; a missing
        // preference counts as "0".
        if ("1".equals(AppUtil.getPreference(fragment.activity, "force_update", "0"))) {
            fragment.handler.sendEmptyMessage(15);
        } else {
            fragment.handler.sendEmptyMessage(16);
        }
    }

    @Override
    public final void onSuccess(Object object) {
        Flags flags = (Flags) object;
        fragment.handler.sendMessage(fragment.handler.obtainMessage(6, flags));
    }

}
