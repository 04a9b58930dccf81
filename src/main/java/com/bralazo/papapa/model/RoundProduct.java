/*
 * Plain data holder for the product of one round: each setter stores its argument unchanged and
 * each getter returns it. It carries three separate image strings, listImage, showCaseImage and
 * detailImage. The product and round ids appear both as ints and as strings, and none of these
 * forms is derived from another.
 */
package com.bralazo.papapa.model;

/**
 * The product of one round, as the detail screen shows it (util.ProductParser fills it from the
 * response keys of the same names).
 */
public class RoundProduct {

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setWarning(String warning) {
		this.warning = warning;
	}

	public int getProId() {
		return proId;
	}

	public void setProId(int proId) {
		this.proId = proId;
	}

	public int getRoundId() {
		return roundId;
	}

	public void setRoundId(int roundId) {
		this.roundId = roundId;
	}

	public void setMaxBuy(int maxBuy) {
		this.maxBuy = maxBuy;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setPricePerUnit(int pricePerUnit) {
		this.pricePerUnit = pricePerUnit;
	}

	public String getShowCaseImage() {
		return showCaseImage;
	}

	public void setShowCaseImage(String showCaseImage) {
		this.showCaseImage = showCaseImage;
	}

	public String getDetailImage() {
		return detailImage;
	}

	public void setDetailImage(String detailImage) {
		this.detailImage = detailImage;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setLongProId(String longProId) {
		this.longProId = longProId;
	}

	public void setLongRoundId(String longRoundId) {
		this.longRoundId = longRoundId;
	}

	public String getListImage() {
		return listImage;
	}

	public void setListImage(String listImage) {
		this.listImage = listImage;
	}

	/**
	 * Returns 0 when newPricePerUnit was never set, for example when the response lacked it, so
	 * that case looks the same as a real zero.
	 */
	public int getNewPricePerUnit() {
		return newPricePerUnit;
	}

	public void setNewPricePerUnit(int newPricePerUnit) {
		this.newPricePerUnit = newPricePerUnit;
	}

	private String description;
	private String warning;
	private int proId;
	private int roundId;
	private int maxBuy;
	private String ctime;
	private String title;
	private int price;
	private int pricePerUnit;
	private String showCaseImage;
	private String detailImage;
	private int categoryId;
	private String longProId;
	private String longRoundId;
	private String listImage;
	private int newPricePerUnit; // newPricePerUnit, optional
}
