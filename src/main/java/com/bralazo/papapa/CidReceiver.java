/*
 * Broadcast receiver that reads the "cid" extra and passes it, together with the fragment's
 * userId, to HomeFragment.requestPushToken.
 */
package com.bralazo.papapa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CidReceiver extends BroadcastReceiver {

    final HomeFragment fragment;

    CidReceiver(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Only this exact action is handled. The literal comes first, so a null action just
        // compares false.
        if ("com.bralazo.papapa.cid".equals(intent.getAction())) {
            String cid = intent.getStringExtra("cid");
            HomeFragment.requestPushToken(fragment, fragment.userId, cid);
        }
    }
}
