/*
 * Layout listener that pushes the invitation screen's background view down once the right-hand
 * layout is taller than 110 dp.
 */
package com.bralazo.papapa;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.bralazo.papapa.util.AppUtil;

final class InvitationLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final InvitationActivity activity;
    InvitationLayoutListener(InvitationActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onGlobalLayout() {
        // The tag acts as a done flag. A null tag skips the adjustment entirely, false means not
        // yet adjusted, and true is set after the margin is applied so later layout passes do
        // nothing.
        if (activity.backgroundView.getTag() != null && !((Boolean) activity.backgroundView.getTag())) {
            int h = activity.rightLayout.getHeight();
            int th = AppUtil.dpToPx(activity, 110.0F);
            if (h > th) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) activity.backgroundView.getLayoutParams();
                // The top margin is the excess height. For example, if 110 dp converts to 330 px
                // and the layout is 400 px tall, the margin becomes 70 px.
                lp.topMargin = h - th;
                activity.backgroundView.setLayoutParams(lp);
                activity.backgroundView.requestLayout();
                activity.backgroundView.setTag(true);
            }
        }
    }
}
