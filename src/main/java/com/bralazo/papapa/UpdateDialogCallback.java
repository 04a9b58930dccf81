/*
 * Handles the update dialog's buttons for one AppUpdate. Declining only closes the dialog, unless
 * the update is forced. Confirming starts the install-or-download path.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.model.AppUpdate;

final class UpdateDialogCallback implements UpdateDialog.UpdateCallback {
    final SettingActivity settingActivity;
    final AppUpdate updateInfo;

    UpdateDialogCallback(SettingActivity activity, AppUpdate update) {
        this.settingActivity = activity;
        this.updateInfo = update;
    }

    @Override
    public final void onCancel() {
        this.settingActivity.updateDialog.dismiss();
        // When getUpdateIsForce() is 1, declining the update exits the app instead of returning to
        // settings.
        if (this.updateInfo.getUpdateIsForce() == 1) {
            this.settingActivity.sendExitBroadcast();
        }
    }

    @Override
    public final void onConfirm() {
        this.settingActivity.updateDialog.dismiss();
        // The progress entry for this app's package is set to 0 before the download path starts.
        this.settingActivity.downloadProgressMap.put(this.settingActivity.getPackageName(), 0);
        // installOrDownload receives the same AppUpdate that this callback was given when it was
        // built.
        SettingActivity.installOrDownload(this.settingActivity, this.updateInfo);
    }
}
