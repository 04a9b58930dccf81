/*
 * Plain holder for one followed user, written field by field through its setters with no checks.
 */
package com.bralazo.papapa.model;

/**
 * A followed user (FollowedUserListCallback). ctime can be set but not read back.
 */
public final class FollowedUser {

	/**
	 * id and uid are separate fields with their own setters and getters, so setting one leaves the
	 * other unchanged.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public String getFigureUrl() {
		return figureUrl;
	}

	public void setFigureUrl(String figureUrl) {
		this.figureUrl = figureUrl;
	}

	public int getId() {
		return id;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return nickname;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public int getUid() {
		return uid;
	}

	private String figureUrl;
	private String nickname;
	private String ctime;
	private int id;
	private int uid;
	
}
