/*
 * Universal Image Loader callback that shows a loaded bitmap in one ImageView, and falls back to
 * the ic_default drawable while loading and when loading fails or is cancelled.
 */
package com.bralazo.papapa;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class ImageLoadListener implements ImageLoadingListener {

	ImageLoadListener(MessageDetailActivity activity, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	public final void onLoadingStarted(String imageUri, View view) {
		// Each callback here ignores the loader's view argument and updates the ImageView given to
		// the constructor.
		imageView.setImageResource(R.drawable.ic_default);
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
		// These are set before the bitmap, so the loaded image is stretched to the view's bounds
		// with FIT_XY.
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
		imageView.setImageBitmap(bitmap);
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		imageView.setImageResource(R.drawable.ic_default);
	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view) {
		imageView.setImageResource(R.drawable.ic_default);
	}

	final MessageDetailActivity activity;
	final ImageView imageView;
}
