package com.bralazo.papapa;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.image.loader.core.ImageFetcher;

final class ImageLoadListener implements ImageFetcher.LoadListener {

	ImageLoadListener(MessageDetailActivity activity, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	public final void onLoadStarted() {
		// Start, failure and cancel all show the default image, so an old picture doesn't stay in
		// the view.
		imageView.setImageResource(R.drawable.ic_default);
	}

	@Override
	public final void onLoadComplete(Bitmap bitmap) {
		// The view bounds follow the bitmap's aspect, and FIT_XY stretches the bitmap to fill the
		// view.
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
		imageView.setImageBitmap(bitmap);
	}

	@Override
	public final void onLoadFailed() {
		imageView.setImageResource(R.drawable.ic_default);
	}

	@Override
	public final void onLoadCancelled() {
		imageView.setImageResource(R.drawable.ic_default);
	}

	final MessageDetailActivity activity;
	final ImageView imageView;
}
