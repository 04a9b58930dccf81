package com.bralazo.papapa;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Load callbacks for a photo page. onLoadingStarted() shows or hides the spinner per showLoading; the
 * other three callbacks behave the same.
 */
final class PhotoLoadingListener implements ImageLoadingListener {
    final PhotoFragment photoFragment;
    final boolean showLoading;

    PhotoLoadingListener(PhotoFragment fragment, boolean showLoading) {
        this.photoFragment = fragment;
        this.showLoading = showLoading;
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
        // showLoading decides whether the progress view appears at all when loading starts.
        if (this.showLoading) {
            this.photoFragment.progressView.setVisibility(View.VISIBLE);
        } else {
            this.photoFragment.progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // This callback and the next two hide the spinner and re-enable transforms, whatever the
        // load outcome.
        this.photoFragment.progressView.setVisibility(View.GONE);
        this.photoFragment.photoView.setTransformEnabled(true);
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        this.photoFragment.progressView.setVisibility(View.GONE);
        this.photoFragment.photoView.setTransformEnabled(true);
    }

    @Override
    public final void onLoadingCancelled(String imageUri, View view) {
        this.photoFragment.progressView.setVisibility(View.GONE);
        this.photoFragment.photoView.setTransformEnabled(true);
    }
}
