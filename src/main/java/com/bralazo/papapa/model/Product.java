package com.bralazo.papapa.model;

/**
 * One product round of the home, category and recommend lists (a row of "data", or of "roomData"
 * for the pinned room rows).
 * Each field carries the response key it holds.
 */
public class Product {

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getListImage() {
		return listImage;
	}

	public void setListImage(String listImage) {
		this.listImage = listImage;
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

	public int getProId() {
		return proId;
	}

	public void setProId(int proId) {
		this.proId = proId;
	}

	public int getProProgress() {
		return proProgress;
	}

	public void setProProgress(int proProgress) {
		this.proProgress = proProgress;
	}

	public int getRoundId() {
		return roundId;
	}

	public void setRoundId(int roundId) {
		this.roundId = roundId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getNewPricePerUnit() {
		return newPricePerUnit;
	}

	public void setNewPricePerUnit(int newPricePerUnit) {
		this.newPricePerUnit = newPricePerUnit;
	}

	public int getProgressPercent() {
		return progressPercent;
	}

	public void setProgressPercent(int progressPercent) {
		this.progressPercent = progressPercent;
	}

	/** Whether this is a pinned room row. */
	public boolean isRoom() {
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
