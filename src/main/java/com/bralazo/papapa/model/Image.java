package com.bralazo.papapa.model;

/**
 * Holds image URLs, size and caption. Only the two URLs have getters, so width, height and caption
 * cannot be read back here.
 */
public final class Image {

    public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
	}

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    private int width;
    private int height;
    private String imageUrl;
    private String thumbUrl;
    private String caption;
	public String getThumbUrl() {
		return thumbUrl;
	}
	
}
