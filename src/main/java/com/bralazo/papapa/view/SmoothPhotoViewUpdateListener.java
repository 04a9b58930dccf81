/*
 * On every frame, copies six named animated values into SmoothPhotoView: scale, left, top, width
 * and height into its transform, and alpha into the background alpha. It then redraws the view and
 * the Activity's decor view. The animator must supply values under exactly these names, floats for
 * the first five and an int for alpha, or the casts fail.
 */
package com.bralazo.papapa.view;

import android.animation.ValueAnimator;
import android.app.Activity;

final class SmoothPhotoViewUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SmoothPhotoView photoView;

    SmoothPhotoViewUpdateListener(SmoothPhotoView view) {
        photoView = view;
    }

    @Override
    public final synchronized void onAnimationUpdate(ValueAnimator animation) {
        photoView.mTransform.scale = (Float) animation
                .getAnimatedValue("scale");
        photoView.mTransform.rect.left = (Float) animation
                .getAnimatedValue("left");
        photoView.mTransform.rect.top = (Float) animation
                .getAnimatedValue("top");
        photoView.mTransform.rect.width = (Float) animation
                .getAnimatedValue("width");
        photoView.mTransform.rect.height = (Float) animation
                .getAnimatedValue("height");
        photoView.mBgAlpha = (Integer) animation.getAnimatedValue("alpha");
        photoView.invalidate();
        ((Activity) photoView.getContext()).getWindow().getDecorView().invalidate();
    }
}
