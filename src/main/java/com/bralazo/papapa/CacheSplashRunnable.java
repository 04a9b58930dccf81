/*
 * Runnable that hands the given URL to AppUtil.downloadFile with the application context and the
 * target name "splash"; it does nothing else.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.util.AppUtil;

final class CacheSplashRunnable implements Runnable {

    final LauncherActivity activity;
    final String url;

    CacheSplashRunnable(LauncherActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void run() {
        AppUtil.downloadFile(activity.getApplicationContext(), url, "splash");
    }
}
