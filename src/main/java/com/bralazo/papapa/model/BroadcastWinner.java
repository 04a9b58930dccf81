package com.bralazo.papapa.model;

/**
 * A winner of the home broadcast: the user (uid, nickname, figureUrl) and the product won (proId,
 * proTitle). Only nickname and proTitle have getters, so the others cannot be read back here.
 */
public final class BroadcastWinner {

    public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setProTitle(String proTitle) {
        this.proTitle = proTitle;
	}

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setProId(int proId) {
        this.proId = proId;
    }

    public void setFigureUrl(String figureUrl) {
        this.figureUrl = figureUrl;
    }

    private int uid;
    private int proId;
    private String nickname;
    private String proTitle;
    private String figureUrl;
	public String getProTitle() {
		return proTitle;
	}
	
}
