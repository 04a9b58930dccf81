package com.bralazo.papapa.model;

import android.net.Uri;

import java.util.List;

/**
 * The pictures of a share order and its JSON data, handed to ImageUploadTask.
 */
public class ImageSet {

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public List<Uri> getImageUris() {
		return imageUris;
	}

	public void setImageUris(List<Uri> imageUris) {
		this.imageUris = imageUris;
	}

	private String data; // the share order JSON
	private List<Uri> imageUris;
}
