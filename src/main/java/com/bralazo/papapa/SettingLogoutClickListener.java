package com.bralazo.papapa;

import android.view.View;

final class SettingLogoutClickListener implements View.OnClickListener {
    final SettingActivity settingActivity;

    SettingLogoutClickListener(SettingActivity activity) {
        this.settingActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        // This only installs the logout callback on the dialog; the dialog itself is not shown
        // here.
        this.settingActivity.noticeDialog.setListener(new LogoutDialogCallback(this));
    }
}
