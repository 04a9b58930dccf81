/*
 * Closes the guide screen when its final button is clicked. On newer API levels it also plays a
 * fade transition.
 */
package com.bralazo.papapa;

import android.os.Build;
import android.view.View;

final class GuideFinishListener implements View.OnClickListener {
    private final GuideActivity activity;

    GuideFinishListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
        // overridePendingTransition applies to the transition just requested, so it follows
        // finish. The check limits the fade to API levels above ICE_CREAM_SANDWICH.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            this.activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }
}
