package com.bralazo.papapa.model;

import java.io.Serializable;

/**
 * Mutable round record. Unset ints read as 0, and strings and winner as null. No setter checks
 * ranges or relations between fields.
 */
public final class LotteryRound implements Serializable {
	/**
	 * One user's entry in a round. Every field is optional and defaults to 0 or null.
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


        public void setWinnerInTime(int winnerInTime) {
			this.winnerInTime = winnerInTime;
		}

		public int getWinnerInTime() {
			return winnerInTime;
		}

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

	public int getTicketCount() {
		return ticketCount;
	}

	public void setTicketCount(int ticketCount) {
		this.ticketCount = ticketCount;
	}

	public void setOpenTime(long openTime) {
		this.openTime = openTime;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

    public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setWinner(Participant winner) {
		this.winner = winner;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTitle(String title) {
		this.title = title;
	}



	public void setSort(int sort) {
		this.sort = sort;
	}



	public void setType(int type) {
		this.type = type;
	}

    public void setLuckyNumber(String luckyNumber) {
        this.luckyNumber = luckyNumber;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    /**
     * Returned exactly as set. Nothing here derives it from soldCount and totalCount or bounds it.
     */
    public int getProgress() {
        return progress;
    }
	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	/**
	 * Null until setWinner is called.
	 */
	public Participant getWinner() {
		return winner;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setLuckyTime(String luckyTime) {
		this.luckyTime = luckyTime;
	}

	public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
	}

	public void setUnitCount(int unitCount) {
        this.unitCount = unitCount;
	}

	/**
	 * Stored on its own and never checked against totalCount or unitCount.
	 */
	public void setSoldCount(int soldCount) {
        this.soldCount = soldCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

	/**
	 * openTime is the only time kept as a number. startTime, endTime and luckyTime stay as the
	 * text they were set with.
	 */
	public long getOpenTime() {
		return openTime;
	}

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }


	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getEndTime() {
		return endTime;
	}

    public String getTitle() {
        return title;
    }

    private int soldCount;

    private Participant winner;

	private int status;
    private String endTime;
    private String startTime;
    private long openTime;
	private int sort;

	private int number;
    private int type;
    private int totalCount;

	private String title;
    private String detailUrl;
    private String imageUrl;
	private String luckyNumber;
    private String luckyTime;
    private int progress;
    private int price;
    private int unitCount;
	private int userCount;
	private int ticketCount;
	
}
