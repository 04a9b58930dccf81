/*
 * Click handler for logout on settings. It gives the activity's logoutDialog a new
 * LogoutDialogCallback bound to this listener, and the callback reaches the activity through that
 * listener.
 */
package com.bralazo.papapa;

import android.view.View;

final class SettingLogoutClickListener implements View.OnClickListener {
    final SettingActivity settingActivity;

    SettingLogoutClickListener(SettingActivity activity) {
        this.settingActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Installing the logout callback also shows the dialog (LogoutDialog.setListener).
        this.settingActivity.logoutDialog.setListener(new LogoutDialogCallback(this));
    }
}
