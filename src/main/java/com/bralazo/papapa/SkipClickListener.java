/*
 * Skip button handler. It cancels the splash countdown first so that onFinish cannot open the main
 * tab a second time, then opens tab 0 and closes the launcher with a fade.
 */
package com.bralazo.papapa;

import android.view.View;

final class SkipClickListener implements View.OnClickListener {

    final LauncherActivity activity;

    SkipClickListener(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.countDownTimer.cancel();
        activity.openMainTab(0, false);
        activity.finish();
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
