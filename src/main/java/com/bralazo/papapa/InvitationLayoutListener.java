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
        if (activity.shareLayout.getTag() != null && !((Boolean) activity.shareLayout.getTag())) {
            int h = activity.contentLayout.getHeight();
            int th = AppUtil.dpToPx(activity, 110.0F);
            if (h > th) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) activity.shareLayout.getLayoutParams();
                lp.topMargin = h - th;
                activity.shareLayout.setLayoutParams(lp);
                activity.shareLayout.requestLayout();
                activity.shareLayout.setTag(true);
            }
        }
    }
}
