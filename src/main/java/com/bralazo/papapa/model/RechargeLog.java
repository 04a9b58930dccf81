/*
 * Plain data holder for one recharge record: setters store and getters return each value
 * unchanged. The score is an int in fen, so 1 yuan reads as 100, while ctime and rechargeId stay
 * strings.
 */
package com.bralazo.papapa.model;

/**
 * One recharge record (money log), filled by RechargeRecordCallback.
 */
public class RechargeLog {

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setRechargeId(String rechargeId) {
		this.rechargeId = rechargeId;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	/**
	 * type and subType are raw codes, and nothing here maps them to meanings.
	 */
	public int getSubType() {
		return subType;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	private String remark; // remark
	private String ctime; // ctime
	private int id; // id
	private String rechargeId; // recharge_id
	private int score; // score, in fen
	private int subType; // sub_type
	private int type; // type
}
