/*
 * Handles the logout dialog's two buttons, reaching the settings activity through the click
 * listener that created this callback.
 */
package com.bralazo.papapa;

import android.content.Intent;

final class LogoutDialogCallback implements LogoutDialog.LogoutListener {
    final SettingLogoutClickListener clickListener;

    LogoutDialogCallback(SettingLogoutClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public final void onCancel() {
        this.clickListener.settingActivity.logoutDialog.dismiss();
    }

    @Override
    public final void onConfirm() {
        // The session is cleared before the dialog closes and the login screen opens.
        this.clickListener.settingActivity.application.logout();
        this.clickListener.settingActivity.logoutDialog.dismiss();
        Intent intent = new Intent(this.clickListener.settingActivity, LoginActivity.class);
        // The login screen receives back_to_main set to true.
        intent.putExtra("back_to_main", true);
        this.clickListener.settingActivity.startActivity(intent);
        // Finishing settings keeps it from staying under the login screen.
        this.clickListener.settingActivity.finish();
    }
}
