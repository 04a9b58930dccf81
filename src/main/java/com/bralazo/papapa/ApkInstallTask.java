/*
 * Downloads an app update on a worker thread while a timer drives progress refreshes. If the
 * download succeeds, it opens the system package installer for the APK. If it fails, it posts the
 * update to the fragment's handler. The timer, progressMap, progressDialog and handler all belong
 * to HomeFragment and are shared with it.
 */
package com.bralazo.papapa;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.bralazo.papapa.model.AppUpdate;
import com.bralazo.papapa.util.UpdateChecker;

import java.io.File;
import java.util.Timer;

final class ApkInstallTask implements Runnable {

    final HomeFragment fragment;
    final AppUpdate update;
    final File apkFile;

    ApkInstallTask(HomeFragment fragment, AppUpdate update, File apkFile) {
        this.fragment = fragment;
        this.update = update;
        this.apkFile = apkFile;
    }

    @Override
    public final void run() {
        // A daemon Timer is used so its thread does not hold the process open. The ProgressTask
        // fires first after 1000 ms and then every 300 ms while the download call below runs.
        fragment.timer = new Timer(true);
        HomeFragment.ProgressTask progressTask = fragment.new ProgressTask();
        fragment.timer.schedule(progressTask, 1000, 300);
        // The download runs on this thread. Its boolean result picks the branch, and progressMap
        // is the map that UpdateDialogListener seeds with 0 for this package.
        boolean downloaded = UpdateChecker.downloadUpdate(fragment.activity, update, fragment.progressMap);
        if (downloaded) {
            fragment.progressDialog.cancel();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            fragment.startActivity(intent);

            // A forced update (flag 1) finishes the activity after handing off to the installer,
            // so the user cannot keep using the current screen.
            if (update.getUpdateIsForce() == 1) {
                fragment.activity.finish();
            }
        } else {
            // On failure the update object is sent as message code 13 to the fragment's handler.
            Message message = new Message();
            message.what = 13;
            message.obj = update;
            fragment.handler.sendMessage(message);
        }
        // Both the timer and the task are cancelled after either branch, so progress ticks stop
        // once the download call has returned.
        fragment.timer.cancel();
        progressTask.cancel();
    }
}
