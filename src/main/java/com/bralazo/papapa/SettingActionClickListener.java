package com.bralazo.papapa;

import android.view.View;

final class SettingActionClickListener implements View.OnClickListener {
    final SettingActivity settingActivity;

    SettingActionClickListener(SettingActivity activity) {
        this.settingActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        // This control starts the update check through the activity.
        SettingActivity.checkUpdate(this.settingActivity);
    }
}
