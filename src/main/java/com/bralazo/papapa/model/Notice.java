package com.bralazo.papapa.model;

/**
 * Message record. duration and priority are plain ints with no unit or order fixed here, and url
 * can be set but not read back.
 */
public final class Notice {

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPriority() {
		return priority;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getDuration() {
		return duration;
	}

	private String title;
	private String content;
	private String url;
	private int priority;
	private int duration;
	
}
