/*
 * Holds the settings for one share: target channel, title, URL, count and duration, all set
 * through plain setters, with getters here only for channel, title and duration. The nested
 * ShareType lists three int constants and hands out a copy of their array.
 */
package com.bralazo.papapa.share;

import com.bralazo.papapa.share.ShareManager.ShareChannel;

/**
 * 分享配置类
 */
public final class ShareConfig {
	/** 要分享到type */
	private ShareChannel type;
	/** 标题文字 */
	private String title;
	private String url;
	private int count;
	private int duration;

	public final ShareChannel getType() {
		return type;
	}

	public final int getDuration() {
		return duration;
	}

	public final void setDuration(final int duration) {
		this.duration = duration;
	}

	public final void setType(final ShareChannel type) {
		this.type = type;
	}

	public final void setTitle(final String title) {
		this.title = title;
	}

	public final void setCount(final int count) {
		this.count = count;
	}

	public final void setUrl(final String url) {
		this.url = url;
	}

	public final String getTitle() {
		return title;
	}
	
	public static final class ShareType
	{
		public final static int ONE = 1;
		public final static int TWO = 2;
		public final static int THREE = 3;
		
		private final static int[] valueList = new int[]{ONE, TWO, THREE};
		
		public final static int[] values()
		{
			// Returns a clone, so a caller changing the array cannot change the list later callers
			// get.
			return valueList.clone();
		}

		protected ShareType()
		{}
	}
}
