package com.bralazo.papapa.model;

/**
 * The answer of the update check, filled by UpdateChecker. Each field is named by the key it holds;
 * ints start at 0 and text fields at null.
 */
public final class AppUpdate {
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

    public void setAppRecommendUpdate(int appRecommendUpdate) {
        this.appRecommendUpdate = appRecommendUpdate;
    }
	public void setUpdateIsForce(int updateIsForce) {
		this.updateIsForce = updateIsForce;
	}

	public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAppRecommendUpdate() {
        return appRecommendUpdate;
    }


    public void setWhatNews(String whatNews) {
		this.whatNews = whatNews;
	}

    public String getDownloadUrl() {
		return downloadUrl;
    }


	public void setUtime(String utime) {
		this.utime = utime;
	}

	public int getUpdateIsForce() {
		return updateIsForce;
	}

	public String getWhatNews() {
		return whatNews;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}


	private int status;
	private int appRecommendUpdate;
	private String downloadUrl;
	private String utime;
	private String version;
	private String whatNews;
	private int updateIsForce;
	
}
