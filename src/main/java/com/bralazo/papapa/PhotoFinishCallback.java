/*
 * Transform listener that closes the photo screen as soon as a transform ends.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.view.SmoothPhotoView;

final class PhotoFinishCallback implements SmoothPhotoView.TransformListener {
    final PhotoActivity photoActivity;

    PhotoFinishCallback(PhotoActivity activity) {
        this.photoActivity = activity;
    }

    @Override
    public final void onTransformEnd() {
        this.photoActivity.finish();
        // Passing 0 and 0 turns off the default exit animation.
        this.photoActivity.overridePendingTransition(0, 0);
    }
}
