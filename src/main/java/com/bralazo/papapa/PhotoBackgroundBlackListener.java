/*
 * Transform listener that sets the photo screen's container background to black once a
 * SmoothPhotoView transform ends.
 */
package com.bralazo.papapa;

import android.graphics.Color;

import com.bralazo.papapa.view.SmoothPhotoView;

final class PhotoBackgroundBlackListener implements SmoothPhotoView.TransformListener {
    final PhotoActivity photoActivity;

    PhotoBackgroundBlackListener(PhotoActivity activity) {
        this.photoActivity = activity;
    }

    @Override
    public final void onTransformEnd() {
        this.photoActivity.containerView.setBackgroundColor(Color.BLACK);
    }
}
