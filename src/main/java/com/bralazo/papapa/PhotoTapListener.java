/*
 * Forwards a tap on a photo page to its PhotoActivity's onPhotoTapped; the tap position is
 * ignored.
 */
package com.bralazo.papapa;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

final class PhotoTapListener implements PhotoViewAttacher.OnViewTapListener {
    final PhotoFragment photoFragment;

    PhotoTapListener(PhotoFragment fragment) {
        this.photoFragment = fragment;
    }

    @Override
    public final void onViewTap(View view, float x, float y) {
        // Throws ClassCastException if the fragment's activity is not a PhotoActivity.
        PhotoActivity activity = (PhotoActivity) this.photoFragment.activity;
        activity.onPhotoTapped();
    }
}
