/*
 * Downloads an app update and then either starts the system package installer for the downloaded
 * APK or reports failure to the settings screen's handler. Before downloading, it replaces the
 * activity's timer field with a new daemon Timer and schedules a progress task on it. After either
 * outcome it cancels both. It uses the activity's progressDialog, downloadProgressMap and handler,
 * so it relies on that activity's state.
 */
package com.bralazo.papapa;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.bralazo.papapa.model.AppUpdate;
import com.bralazo.papapa.util.UpdateChecker;

import java.io.File;
import java.util.Timer;

final class ApkInstallRunnable implements Runnable {
    final SettingActivity settingActivity;
    final AppUpdate updateInfo;
    final File apkFile;

    ApkInstallRunnable(SettingActivity activity, AppUpdate update, File file) {
        this.settingActivity = activity;
        this.updateInfo = update;
        this.apkFile = file;
    }

    @Override
    public final void run() {
        // periodic task reports download progress while the update is fetched
        this.settingActivity.timer = new Timer(true);
        // ProgressTimerTask is an inner class, so it is created through the activity instance it
        // belongs to.
        SettingActivity.ProgressTimerTask task = this.settingActivity.new ProgressTimerTask();
        // The first run is after 1000 ms, then every 300 ms, until the cancel calls at the end of
        // run.
        this.settingActivity.timer.schedule(task, 1000, 300);
        // The download runs on the calling thread, and only a true result leads to the installer.
        if (UpdateChecker.downloadUpdate(this.settingActivity, this.updateInfo, this.settingActivity.downloadProgressMap)) {
            this.settingActivity.progressDialog.cancel();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(this.apkFile), "application/vnd.android.package-archive");
            this.settingActivity.startActivity(intent);
            // As on decline, update_is_force 1 exits the app once the installer has been launched.
            if (this.updateInfo.getUpdateIsForce() == 1) {
                this.settingActivity.sendExitBroadcast();
            }
        } else {
            Message errMsg = new Message();
            // Message what 4 carries the AppUpdate to the failure handling.
            errMsg.what = 4;
            errMsg.obj = this.updateInfo;
            this.settingActivity.handler.sendMessage(errMsg);
        }
        // Both branches reach this point, so the timer stops after success and after failure
        // alike.
        this.settingActivity.timer.cancel();
        task.cancel();
    }
}
