package com.bralazo.papapa.model;

/**
 * Mutable product record. Ids and stock start at 0 and text fields at null. The price is held only
 * as display text, with no numeric value.
 */
public final class AppUpdate {
	public void setTitle(String title) {
		this.title = title;
	}

    public void setRoundId(int roundId) {
        this.roundId = roundId;
    }
	public void setStock(int stock) {
		this.stock = stock;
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


    public void setPriceText(String priceText) {
		this.priceText = priceText;
	}

    public String getTitle() {
		return title;
    }


	public void setDescription(String description) {
		this.description = description;
	}

	public int getStock() {
		return stock;
	}

	public String getPriceText() {
		return priceText;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}


	private int proId;
	private int roundId;
	private String title;
	private String description;
	private String imageUrl;
	private String priceText;
	private int stock;
	
}
