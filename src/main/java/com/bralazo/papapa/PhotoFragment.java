/*
 * Builds one pager page from its arguments: newInstance packs url, bound and transformIn into a
 * Bundle, createView inflates the page and wires the tap listener, and init then reads the
 * arguments back, starts or turns off the opening transform, and hands the photo to the shared
 * ImageLoader.
 */
package com.bralazo.papapa;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.bralazo.papapa.view.SmoothPhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One page of PhotoActivity: a zoomable photo with a spinner while it loads. The page opened
 * from a thumbnail plays the transition from its bounds; the others stay without transition
 * until their photo has loaded (PhotoLoadingListener).
 */
public class PhotoFragment extends BaseFragment {

	SmoothPhotoView photoView;
	View progressView;

	static PhotoFragment newInstance(String url, Rect bound, boolean transformIn) {
		PhotoFragment fragment = new PhotoFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putParcelable("bound", bound);
		args.putBoolean("transformIn", transformIn);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public final View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.layout_photo_item, null);
		photoView = (SmoothPhotoView) view.findViewById(R.id.iv_photo);
		progressView = view.findViewById(R.id.pb_loading);
		photoView.setOnViewTapListener(new PhotoTapListener(this));
		// Runs only after photoView and progressView are found, since init uses photoView at once.
		init();
		return view;
	}

	@Override
	public final void init() {
		Bundle args = getArguments();
		String url = args.getString("url");
		Rect bound = args.getParcelable("bound");
		// The transition needs a bound as well as the flag: transformIn true with a null bound
		// means no transition and transforms off.
		boolean transformIn = args.getBoolean("transformIn") && bound != null;
		if (transformIn) {
			// The cast requires the page to live inside PhotoActivity.
			photoView.transformIn(bound, new PhotoBackgroundBlackListener((PhotoActivity) activity));
		} else {
			photoView.setTransformEnabled(false);
		}
		// RGB_565 stores two bytes per pixel instead of four, with no alpha.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The listener gets !transformIn, so it knows this page started without the opening
		// transition.
		ImageLoader.getInstance().displayImage(url, photoView, options, new PhotoLoadingListener(this, !transformIn));
	}

	@Override
	public final void onMessage(Message msg) {
	}
}
