/*
 * Purchase log for one begin time: a begin time string and a list of BuyRecord entries. Each entry
 * holds the buyer's uid, nickname and avatar, the amount, the order id, the time and IP data.
 */
package com.bralazo.papapa.model;

import java.util.List;

public final class BuyLog {

    private String beginTime;
    /**
     * Null until setBuyLogs is called. The setter stores the given list itself, so later changes
     * to that list show here.
     */
    private List<BuyRecord> buyLogs;
    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setBuyLogs(List<BuyRecord> buyLogs) {
        this.buyLogs = buyLogs;
    }

    /**
     * Returns the stored list as is, which may be null.
     */
    public List<BuyRecord> getBuyLogs() {
        return buyLogs;
    }

    @Override
    public String toString() {
        // Printing buyLogs calls each BuyRecord's toString, which BuyRecord does not override, so
        // each record shows as an identity string.
        return "BugLog{" +
                "beginTime='" + beginTime + '\'' +
                ", buyLogs=" + buyLogs +
                '}';
    }

    /**
     * One purchase entry. uid, totalAmt and orderId default to 0 and strings to null.
     */
    public static final class BuyRecord {

        public String getIpLocation() {
            return ipLocation;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setIpLocation(String ipLocation) {
            this.ipLocation = ipLocation;
        }

        public int getUid() {
                return uid;
        }

        public void setTotalAmt(int totalAmt) {
			this.totalAmt = totalAmt;
		}

		public void setCtime(String ctime) {
			this.ctime = ctime;
		}

		public int getTotalAmt() {
			return totalAmt;
		}

		public void setOrderId(int orderId) {
			this.orderId = orderId;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getCtime() {
			return ctime;
		}

		public void setFigureUrl(String figureUrl) {
			this.figureUrl = figureUrl;
		}

		public String getNickname() {
			return nickname;
		}

		public void setIp(String ip) {
			this.ip = ip;
		}

		public String getFigureUrl() {
			return figureUrl;
		}

		public int getOrderId() {
			return orderId;
		}

		public String getIp() {
			return ip;
		}

		/**
		 * Record fields take any value without checks, and ctime stays the text it was set with.
		 */
		private int uid;
        private int totalAmt;
        private int orderId;
        private String ipLocation;
        private String figureUrl;
        private String ctime;
        private String nickname;
        private String ip;

	}

	
}
