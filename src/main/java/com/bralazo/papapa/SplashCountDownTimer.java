/*
 * Splash countdown with one-second ticks. Each tick updates the skip label; on finish it opens
 * main tab 0 and closes the launcher with a fade.
 */
package com.bralazo.papapa;

import android.os.CountDownTimer;

final class SplashCountDownTimer extends CountDownTimer {

    final LauncherActivity activity;

    SplashCountDownTimer(LauncherActivity activity, long millisInFuture) {
        super(millisInFuture, 1000);
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        activity.openMainTab(0, false);
        activity.finish();
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Integer division floors the remaining seconds: 2999 ms left shows the skip text followed
        // by 2.
        activity.jumpText.setText("跳过" + (millisUntilFinished / 1000));
    }
}
