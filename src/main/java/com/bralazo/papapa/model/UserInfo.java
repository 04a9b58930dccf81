/*
 * User profile that round-trips through JSON: parse reads seventeen keys from a JSONObject into
 * fields and returns this, and toJson writes the same keys back. Setters and getters cover the
 * fields one by one, and the class is Serializable.
 */
package com.bralazo.papapa.model;

import com.bralazo.papapa.JsonModel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements JsonModel, Serializable {

	public UserInfo() {
	}

	@Override
	public final JsonModel parse(JSONObject json) {
		// A null object leaves all fields as they were.
		if (json != null) {
			// Only uid has an explicit default: a missing uid becomes -1, while other missing ints
			// become 0, missing booleans become false and missing strings become empty.
			uid = json.optInt("uid", -1);
			ticket = json.optString("ticket");
			rs = json.optString("rs");
			province = json.optString("province");
			city = json.optString("city");
			qid = json.optString("qid");
			// The JSON keys are spelled invite_uid, bind_mobile and figure_url, but isCompleted
			// for completed. parse and toJson must keep the same spelling, or a round trip loses
			// the value.
			inviteUid = json.optInt("invite_uid");
			bindMobile = json.optBoolean("bind_mobile");
			score = json.optInt("score");
			gender = json.optString("gender");
			figureUrl = json.optString("figure_url");
			country = json.optString("country");
			nickname = json.optString("nickname");
			channel = json.optString("channel");
			hongbao = json.optInt("hongbao");
			points = json.optInt("points");
			// completed has a setter but no getter in this class.
			completed = json.optBoolean("isCompleted");
		}
		return this;
	}

	@Override
	public final JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			// A text field left null by a setter is dropped from the output, because put with a
			// null value removes the key.
			json.put("ticket", ticket);
			json.put("rs", rs);
			json.put("province", province);
			json.put("city", this.city);
			json.put("qid", qid);
			json.put("invite_uid", inviteUid);
			json.put("bind_mobile", bindMobile);
			json.put("score", score);
			json.put("gender", gender);
			json.put("figure_url", figureUrl);
			json.put("country", country);
			json.put("nickname", nickname);
			json.put("channel", channel);
			json.put("hongbao", hongbao);
			json.put("points", points);
			json.put("isCompleted", completed);
		} catch (JSONException e) {
			// On a failed put only the stack trace is printed, and the keys put so far are still
			// returned.
			e.printStackTrace();
		}
		return json;
	}

	public void setHongbao(int hongbao) {
		this.hongbao = hongbao;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public int getHongbao() {
		return hongbao;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setBindMobile(boolean bindMobile) {
		this.bindMobile = bindMobile;
	}

	public int getPoints() {
		return points;
	}

	public void setInviteUid(int inviteUid) {
		this.inviteUid = inviteUid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getFigureUrl() {
		return figureUrl;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setFigureUrl(String figureUrl) {
		this.figureUrl = figureUrl;
	}

	public String getNickname() {
		return nickname;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getRs() {
		return rs;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getUid() {
		return uid;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getTicket() {
		return ticket;
	}

	public void setRs(String rs) {
		this.rs = rs;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	@Override
	public String toString() {
		// The text labels fields by their JSON keys and leaves out hongbao, points and
		// isCompleted.
		return "UserInfo [uid=" + uid + ", ticket=" + ticket + ", rs=" + rs
				+ ", province=" + province + ", city=" + city + ", qid=" + qid
				+ ", invite_uid=" + inviteUid + ", bind_mobile="
				+ bindMobile + ", score=" + score + ", gender=" + gender
				+ ", figure_url=" + figureUrl + ", country=" + country
				+ ", nickname=" + nickname + ", channel=" + channel + "]";
	}
	
	private int uid;
    private int score;
    private int inviteUid;
    private int hongbao;
    private int points;

    private String city;
	private String ticket;
	private String rs;
	private String province;
    private String nickname;
    private String gender;
    private String channel;

	private String country;
    private String figureUrl;
    private String qid;

    private boolean bindMobile;
    private boolean completed;
}
