/*
 * On a splash tap, leaves the launcher for either the first main tab or a MainActivity opened with
 * the splash's click url.
 */
package com.bralazo.papapa;

import android.content.Intent;
import android.view.View;

import com.bralazo.papapa.util.AppUtil;

final class SplashImageClickListener implements View.OnClickListener {

    final LauncherActivity activity;

    SplashImageClickListener(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.countDownTimer.cancel();
        // Stays empty when no splash is held, which leads to tab 0 below.
        String url = "";
        if (activity.splash != null) {
            url = activity.splash.getClickUrl();
        }
        if (AppUtil.isBlank(url)) {
            activity.openMainTab(0, false);
        } else {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("type", "splash");
            intent.putExtra("url", url);
            activity.startActivity(intent);
        }
        // Both branches finish the launcher with a fade.
        activity.finish();
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
