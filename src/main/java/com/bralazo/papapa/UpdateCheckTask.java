/*
 * Background update check. It asks the server using the user's uid, ticket and rs, and falls back
 * to the locally cached update when that call returns null. Message 12 with the update is posted
 * to the fragment's handler only when needsUpdate accepts it.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.model.AppUpdate;
import com.bralazo.papapa.model.UserInfo;
import com.bralazo.papapa.util.UpdateChecker;

final class UpdateCheckTask implements Runnable {

    final HomeFragment fragment;

    UpdateCheckTask(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        UserInfo user = fragment.application.getUserInfo();
        // Without a logged-in user, uid, ticket and rs are all sent as empty strings.
        String uid = user == null ? "" : (user.getUid() + "");
        String ticket = (user == null ? "" : user.getTicket());
        String rs = (user == null ? "" : user.getRs());
        AppUpdate update = UpdateChecker.checkUpdate(fragment.activity, uid, ticket, rs);
        if (update == null) {
            update = UpdateChecker.getCachedUpdate(fragment.activity);
        }
        if (UpdateChecker.needsUpdate(update)) {
            fragment.handler.sendMessage(fragment.handler.obtainMessage(12, update));
        }
    }
}
