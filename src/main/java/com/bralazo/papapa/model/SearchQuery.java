package com.bralazo.papapa.model;

/**
 * One past round of a product (its history list), filled by WinnerListCallback.
 */
public class SearchQuery {

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public String getSortField() {
		return sortField;
	}

	public void setSortField(String sortField) {
		this.sortField = sortField;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	private int pageSize; // status: 2 revealing, 3 revealed
	private String keyword; // figureUrl
	private int sortType; // uid
	private String beginDate; // nickname
	private int type; // userInTime
	private int pageNo; // roundId
	private String sortField; // lotteryTime
	private int status; // proId
	private String endDate; // luckUid
	private String city; // luckNum
	private String zone; // longProId
	private String region; // longRoundId
}
