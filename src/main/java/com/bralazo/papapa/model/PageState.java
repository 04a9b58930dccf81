package com.bralazo.papapa.model;

/**
 * One consume record (money log), filled by ScoreLogCallback.
 */
public class PageState {

	public String getNextCursor() {
		return nextCursor;
	}

	public void setNextCursor(String nextCursor) {
		this.nextCursor = nextCursor;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getPrevCursor() {
		return prevCursor;
	}

	public void setPrevCursor(String prevCursor) {
		this.prevCursor = prevCursor;
	}

	private String nextCursor; // ctime
	private int pageIndex; // logId
	private boolean loaded; // isPro
	private int total; // roundId
	private int pageSize; // score, in fen (negative)
	private String prevCursor; // title
}
