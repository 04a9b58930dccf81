package com.bralazo.papapa.model;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * One cell of the share-order picture grid: a picked picture (LOCAL, with its Uri and decoded
 * bitmap) or the upload button (REMOTE, with neither).
 */
public class ShareImage {

	public enum ShareSource {
		LOCAL, REMOTE
	}

	public ShareImage(Uri uri, ShareSource source, Bitmap bitmap) {
		this.uri = uri;
		this.source = source;
		this.bitmap = bitmap;
	}

	public final Uri uri;
	public final ShareSource source;
	public final Bitmap bitmap;
}
