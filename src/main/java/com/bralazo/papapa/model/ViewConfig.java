package com.bralazo.papapa.model;

/**
 * One product round of the home, category and recommend lists (a row of "data", or of "roomData"
 * for the pinned room rows).
 *
 * The list callbacks and the screens name each value by a generic name (count for the price,
 * rate for the product id, ...); the room handler uses the key names. Both names set the same
 * field, which carries the response key it holds.
 */
public class ViewConfig {

	public void setMinValue(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getUnit() {
		return ctime;
	}

	public void setUnit(String ctime) {
		this.ctime = ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public void setDisplayName(String description) {
		this.description = description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getHint() {
		return listImage;
	}

	public void setHint(String listImage) {
		this.listImage = listImage;
	}

	public void setListImage(String listImage) {
		this.listImage = listImage;
	}

	public int getCount() {
		return price;
	}

	public void setCount(int price) {
		this.price = price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setStep(int pricePerUnit) {
		this.pricePerUnit = pricePerUnit;
	}

	public void setPricePerUnit(int pricePerUnit) {
		this.pricePerUnit = pricePerUnit;
	}

	public int getRate() {
		return proId;
	}

	public void setRate(int proId) {
		this.proId = proId;
	}

	public void setProId(int proId) {
		this.proId = proId;
	}

	public int getMaxValue() {
		return proProgress;
	}

	public void setMaxValue(int proProgress) {
		this.proProgress = proProgress;
	}

	public void setProProgress(int proProgress) {
		this.proProgress = proProgress;
	}

	public int getOrderIndex() {
		return roundId;
	}

	public void setOrderIndex(int roundId) {
		this.roundId = roundId;
	}

	public void setRoundId(int roundId) {
		this.roundId = roundId;
	}

	public String getIcon() {
		return title;
	}

	public void setIcon(String title) {
		this.title = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getLevel() {
		return weight;
	}

	public void setLevel(int weight) {
		this.weight = weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getDefaultValue() {
		return newPricePerUnit;
	}

	public void setDefaultValue(int newPricePerUnit) {
		this.newPricePerUnit = newPricePerUnit;
	}

	public void setNewPricePerUnit(int newPricePerUnit) {
		this.newPricePerUnit = newPricePerUnit;
	}

	public int getMode() {
		return progressPercent;
	}

	public void setMode(int progressPercent) {
		this.progressPercent = progressPercent;
	}

	/** Whether this is a pinned room row. */
	public boolean isVisible() {
		return room;
	}

	public void markRoom() {
		room = true;
	}

	private int categoryId;
	private String ctime; // ctime, round start "yyyy-MM-dd HH:mm:ss"
	private String description;
	private String listImage;
	private int price; // price, in fen
	private int pricePerUnit;
	private int proId;
	private int proProgress; // proProgress, chances sold
	private int roundId;
	private String title;
	private int weight;
	private int newPricePerUnit;
	private int progressPercent;
	private boolean room; // true for a "roomData" row
}
