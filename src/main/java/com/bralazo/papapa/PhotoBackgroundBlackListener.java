package com.bralazo.papapa;

import com.bralazo.papapa.view.SmoothPhotoView;

/**
 * Once the photo transform finishes, the container behind it turns opaque black.
 */
final class PhotoBackgroundBlackListener implements SmoothPhotoView.TransformListener {
    final PhotoActivity photoActivity;

    PhotoBackgroundBlackListener(PhotoActivity activity) {
        this.photoActivity = activity;
    }

    @Override
    public final void onTransformEnd() {
        // -16777216 is 0xFF000000, which is opaque black as an ARGB colour int.
        this.photoActivity.containerView.setBackgroundColor(-16777216);
    }
}
