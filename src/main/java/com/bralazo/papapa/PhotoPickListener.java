/*
 * Handles the media picker's choice. Capture calls the activity's capturePhoto, and choosing a
 * photo opens the system image picker with request code 4.
 */
package com.bralazo.papapa;

import android.content.Intent;

final class PhotoPickListener implements MediaPickDialog.MediaPickListener {
	final ODWebActivity activity;
	
	PhotoPickListener(ODWebActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onCapture() {
		activity.capturePhoto();
	}

	@Override
	public void onPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, 4);
	}
}
