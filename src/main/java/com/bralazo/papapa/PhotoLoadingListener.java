package com.bralazo.papapa;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Load callbacks for a photo page. a() shows or hides the spinner depending on showLoading; the
 * other three callbacks behave the same.
 */
final class PhotoLoadingListener implements com.b.a.b.f.a_2 {
    final PhotoFragment photoFragment;
    final boolean showLoading;

    PhotoLoadingListener(PhotoFragment fragment, boolean z) {
        this.photoFragment = fragment;
        this.showLoading = z;
    }

    @Override
    public final void a() {
        // showLoading decides whether the progress view appears at all when a() runs.
        if (this.showLoading) {
            this.photoFragment.progressView.setVisibility(View.VISIBLE);
        } else {
            this.photoFragment.progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void a(Bitmap loadedImage) {
        // This callback and the next two hide the spinner and re-enable transforms, whatever the
        // load outcome.
        this.photoFragment.progressView.setVisibility(View.GONE);
        this.photoFragment.photoView.setTransformEnabled(true);
    }

    @Override
    public final void b() {
        this.photoFragment.progressView.setVisibility(View.GONE);
        this.photoFragment.photoView.setTransformEnabled(true);
    }

    @Override
    public final void c() {
        this.photoFragment.progressView.setVisibility(View.GONE);
        this.photoFragment.photoView.setTransformEnabled(true);
    }
}
