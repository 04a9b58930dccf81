/*
 * Moves the two ticker TextViews on each animation frame. For animated values below 5 both hold
 * still, with the lower one one offset down. Above 5 both shift up by the same amount, so the
 * lower line rises into the top line's place. If the layout no longer has two children, the
 * animator is cancelled.
 */
package com.bralazo.papapa.view;

import android.animation.ValueAnimator;
import android.view.View;

final class BroadCastAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final BroadCastView view;
    final int offset;

    BroadCastAnimUpdateListener(BroadCastView bcv, int off) {
        view = bcv;
        offset = off;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        if (view.contentLayout.getChildCount() != 2) {
            view.anim.cancel();
        } else {
            float value = (Float) animation.getAnimatedValue();
            View top_tv = view.contentLayout.getChildAt(0);
            View next_tv = view.contentLayout.getChildAt(1);
            if (value < 5) {
                top_tv.setTranslationY(0);
                next_tv.setTranslationY(offset);
            } else {
                if (view.contentLayout.getChildCount() == 2) {
                    // The shift grows linearly past 5. With offset 40, value 5.05 gives y = -(400
                    // × 0.05) = -20 (halfway), and 5.1 gives -40, a full line.
                    float y = (float) -(offset / 0.1f
                            * (value - 5.0));
                    top_tv.setTranslationY(y);
                    next_tv.setTranslationY(offset + y);
                } else {
                    view.anim.cancel();
                }
            }

        }
    }
}
