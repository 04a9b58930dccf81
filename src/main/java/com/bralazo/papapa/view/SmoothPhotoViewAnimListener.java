/*
 * Reacts only when a SmoothPhotoView transform animation ends. For the IN target it returns the
 * view to IDLE, and for every target it notifies the transform listener if one is set. Because
 * Android calls onAnimationEnd after onAnimationCancel, a cancelled animation also reaches this
 * code.
 */
package com.bralazo.papapa.view;

import android.animation.Animator;

final class SmoothPhotoViewAnimListener implements Animator.AnimatorListener {
    final SmoothPhotoView photoView;
    final int targetState;
    SmoothPhotoViewAnimListener(SmoothPhotoView view, int state){
        photoView = view;
        targetState = state;
    }
    @Override
    public final void onAnimationStart(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Only the IN transition goes back to IDLE; other targets leave mState as set elsewhere.
        if (targetState == SmoothPhotoView.TransformState.IN) {
            photoView.mState = SmoothPhotoView.TransformState.IDLE;
        }
        if (photoView.mTransformListener != null) {
            photoView.mTransformListener.onTransformEnd();
        }
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }
}
