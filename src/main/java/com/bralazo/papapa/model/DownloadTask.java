package com.bralazo.papapa.model;

/**
 * One coupon (red packet). The coupon list pages on getId and on the sort value of its tab:
 * the end time for unused and expired coupons, the use time for used ones.
 */
public class DownloadTask {

	public String getId() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public void setRemoteUrl(String remoteUrl) {
		this.remoteUrl = remoteUrl;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public int getUsedSortValue() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	private String localPath; // couponId
	private int progress; // refund, in fen
	private long startTime; // timeBegin, epoch seconds
	private long endTime; // timeEnd, epoch seconds
	private String remoteUrl; // title
	private boolean paused; // onlyNew == 1
	private String errorMessage; // productId, comma-separated
	private int retryCount; // utime
}
