package com.bralazo.papapa.model;

import android.net.Uri;

import java.util.List;

/**
 * The pictures of a share order and its JSON data, handed to ImageUploadTask.
 */
public class ImageSet {

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<Uri> getImageUris() {
		return imageUris;
	}

	public void setImageUris(List<Uri> imageUris) {
		this.imageUris = imageUris;
	}

	private String title; // the share order JSON
	private List<Uri> imageUris;
}
