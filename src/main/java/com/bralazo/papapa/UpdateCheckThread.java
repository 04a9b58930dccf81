/*
 * Checks for an app update on its own thread and reports the outcome to the settings handler. It
 * sends what 1 with the AppUpdate when an update is shown, and an empty what 2 otherwise.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.model.AppUpdate;
import com.bralazo.papapa.model.UserInfo;
import com.bralazo.papapa.util.UpdateChecker;

final class UpdateCheckThread extends Thread {
    final SettingActivity settingActivity;

    UpdateCheckThread(SettingActivity activity) {
        this.settingActivity = activity;
    }

    @Override
    public final void run() {
        UserInfo userInfo = this.settingActivity.application.getUserInfo();
        // Without user info, uid, ticket and rs are all empty strings. A uid of 42 becomes "42".
        String uid = userInfo == null ? "" : "" + userInfo.getUid();
        String ticket = userInfo == null ? "" : userInfo.getTicket();
        String rs = userInfo == null ? "" : userInfo.getRs();
        AppUpdate updateInfo = UpdateChecker.checkUpdate(this.settingActivity, uid, ticket, rs);
        // getAppRecommendUpdate is read only when an update is needed. Otherwise, or when it is not
        // 1, what 2 is sent.
        if (!UpdateChecker.needsUpdate(updateInfo) || updateInfo.getAppRecommendUpdate() != 1) {
            this.settingActivity.handler.sendEmptyMessage(2);
        } else {
            // The AppUpdate goes with the message so the handler can show it.
            this.settingActivity.handler.sendMessage(this.settingActivity.handler.obtainMessage(1, updateInfo));
        }
    }
}
