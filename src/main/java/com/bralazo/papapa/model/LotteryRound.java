/*
 * Serializable lottery round: product and round ids, pricing, images, status and the winning
 * Participant. Fields are filled through setters, and many have no getter, so values such as
 * price, status, maxBuy, weight or warning can be stored but not read back through this class.
 */
package com.bralazo.papapa.model;

import java.io.Serializable;

public final class LotteryRound implements Serializable {
	/**
	 * Must be Serializable because LotteryRound keeps a Participant in winner. Without it,
	 * serializing a round that has a winner would fail. roundId, proId and orderId can be set but
	 * not read back.
	 */
	public static final class Participant implements Serializable {

		public void setRoundId(int roundId) {
			this.roundId = roundId;
		}

		public String getIp() {
			return ip;
		}

		public void setProId(int proId) {
			this.proId = proId;
		}

		public void setIp(String ip) {
			this.ip = ip;
		}

		public String getIpLocation() {
			return ipLocation;
		}

		public void setIpLocation(String ipLocation) {
			this.ipLocation = ipLocation;
		}


        /**
         * winnerInTime is an int with no range check.
         */
        public void setWinnerInTime(int winnerInTime) {
			this.winnerInTime = winnerInTime;
		}

		public int getWinnerInTime() {
			return winnerInTime;
		}

		/**
		 * orderId is a String here, while OpenRound keeps its orderId as an int.
		 */
		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		public int getUid() {
			return uid;
		}

		public String getLuckNum() {
			return luckNum;
		}

		public String getNickname() {
			return nickname;
		}

		public String getCtime() {
			return ctime;
		}

		public void setUid(int uid) {
			this.uid = uid;
		}

		public void setLuckNum(String luckNum) {
			this.luckNum = luckNum;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public void setCtime(String ctime) {
			this.ctime = ctime;
		}

		public String getFigureUrl() {
			return figureUrl;
		}

		public void setFigureUrl(String figureUrl) {
			this.figureUrl = figureUrl;
		}

		private int winnerInTime;
		
		private String figureUrl;
		private String orderId;
		private int uid;
		private String luckNum;

		private String nickname;

		private String ctime;
		private int roundId;
		private String ipLocation;
		private String ip;
		private int proId;
		
	}

	/**
	 * newPricePerUnit is kept apart from pricePerUnit, and this class never works out one from the
	 * other.
	 */
	public int getNewPricePerUnit() {
		return newPricePerUnit;
	}

	public void setNewPricePerUnit(int newPricePerUnit) {
		this.newPricePerUnit = newPricePerUnit;
	}

	public void setOpenTime(long openTime) {
		this.openTime = openTime;
	}

	public int getGroup() {
		return group;
	}

	public void setGroup(int group) {
		this.group = group;
	}

    public void setProId(int proId) {
		this.proId = proId;
	}

	/**
	 * Stores the reference. getWinner returns null until this is called.
	 */
	public void setWinner(Participant winner) {
		this.winner = winner;
	}

	public void setListImage(String listImage) {
		this.listImage = listImage;
	}

	public String getListImage() {
		return listImage;
	}

	public void setMaxBuy(int maxBuy) {
		this.maxBuy = maxBuy;
	}

	public void setDescription(String description) {
		this.description = description;
	}



	public void setLuckId(int luckId) {
		this.luckId = luckId;
	}



	public void setPricePerUnit(int pricePerUnit) {
		this.pricePerUnit = pricePerUnit;
	}

    public void setShowCaseImage(String showCaseImage) {
        this.showCaseImage = showCaseImage;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getProId() {
        return proId;
    }
	public void setWarning(String warning) {
		this.warning = warning;
	}

	public Participant getWinner() {
		return winner;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public void setDetailImage(String detailImage) {
		this.detailImage = detailImage;
	}

	public void setRoundId(int roundId) {
        this.roundId = roundId;
	}

	public void setPrice(int price) {
        this.price = price;
	}

	public void setStatus(int status) {
        this.status = status;
    }

    public int getRoundId() {
        return roundId;
    }

	/**
	 * openTime is the only time kept as a number. utime stays as the text it was set with.
	 */
	public long getOpenTime() {
		return openTime;
	}

    public void setUtime(String utime) {
        this.utime = utime;
    }


	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

    public String getDescription() {
        return description;
    }

    /**
     * status and the other ints default to 0, so a stored 0 cannot be told apart from a field that
     * was never set.
     */
    private int status;

    /**
     * Null for any round whose winner was never set.
     */
    private Participant winner;

	private int maxBuy;
    private String title;
    private String utime;
    private long openTime;
	private int luckId;

	private int group;
    private int pricePerUnit;
    private int roundId;

	private String description;
    private String warning;
    private String listImage;
	private String showCaseImage;
    private String detailImage;
    private int proId;
    private int weight;
    private int price;
	private int categoryId;
	private int newPricePerUnit;
	
}
