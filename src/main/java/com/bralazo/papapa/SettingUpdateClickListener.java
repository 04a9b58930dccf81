/*
 * Click handler that starts the settings screen's update check through
 * SettingActivity.checkUpdate.
 */
package com.bralazo.papapa;

import android.view.View;

final class SettingUpdateClickListener implements View.OnClickListener {
    final SettingActivity settingActivity;

    SettingUpdateClickListener(SettingActivity activity) {
        this.settingActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        SettingActivity.checkUpdate(this.settingActivity);
    }
}
