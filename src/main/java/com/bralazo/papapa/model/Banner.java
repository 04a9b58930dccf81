/*
 * Banner model with setters for id, click URL, picture URL, name and open type. Only some fields
 * have getters, and toString prints all six fields.
 */
package com.bralazo.papapa.model;

public final class Banner {

    public void setId(int id) {
        this.id = id;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    /**
     * defaultBanner has no setter in this class, so this always returns false.
     */
    public boolean isDefaultBanner() {
        return defaultBanner;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    @Override
	public String toString() {
		// The text labels defaultBanner as isDefault, so a search for the field name will not find
		// it in the output.
		return "Banner [clickUrl=" + clickUrl + ", picUrl=" + picUrl + ", name=" + name
				+ ", openType=" + openType + ", id=" + id + ", isDefault="
				+ defaultBanner + "]";
	}

	private String clickUrl;
	private String picUrl;
	private String name;
	private String openType;
	private int id;

    /**
     * default false
     */
    private boolean defaultBanner = false;


    
}
