/*
 * Immutable description of one share, built through Builder and passed between components as a
 * Parcelable. Builder collects the five values, any of which may stay null, and build copies them
 * into final fields. The Parcel constructor and writeToParcel must read and write the values in
 * the same order, with the channel carried as its enum name.
 */
package com.bralazo.papapa.share;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What to share (title, text, image, link) and where to.
 */
public final class ShareRequest implements Parcelable {

	/**
	 * Android finds this field by name when it unparcels, so it must stay public, static and named
	 * CREATOR.
	 */
	public static final Parcelable.Creator CREATOR = new ShareRequestCreator();

	private final String title;
	private final String text;
	private final String imageUrl;
	private final String targetUrl;
	private final ShareManager.ShareChannel channel;

	private ShareRequest(Builder builder) {
		title = builder.title;
		text = builder.text;
		imageUrl = builder.imageUrl;
		targetUrl = builder.targetUrl;
		channel = builder.channel;
	}

	ShareRequest(Parcel source) {
		title = source.readString();
		text = source.readString();
		imageUrl = source.readString();
		targetUrl = source.readString();
		// A null channel is written as a null string and read back as null; a name that matches no
		// enum constant makes valueOf throw.
		String name = source.readString();
		channel = name == null ? null : ShareManager.ShareChannel.valueOf(name);
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public ShareManager.ShareChannel getChannel() {
		return channel;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(text);
		dest.writeString(imageUrl);
		dest.writeString(targetUrl);
		dest.writeString(channel == null ? null : channel.name());
	}

	public static final class Builder {
		private String title;
		private String text;
		private String imageUrl;
		private String targetUrl;
		private ShareManager.ShareChannel channel;

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setText(String text) {
			this.text = text;
			return this;
		}

		public Builder setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
			return this;
		}

		public Builder setTargetUrl(String targetUrl) {
			this.targetUrl = targetUrl;
			return this;
		}

		public Builder setChannel(ShareManager.ShareChannel channel) {
			this.channel = channel;
			return this;
		}

		/**
		 * Each call returns a new request from the builder's current values, so one builder can
		 * produce several requests.
		 */
		public ShareRequest build() {
			return new ShareRequest(this);
		}
	}
}
