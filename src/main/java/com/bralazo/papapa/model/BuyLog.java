package com.bralazo.papapa.model;

import java.util.List;

/**
 * Groups purchase records under a beginTime kept as text.
 */
public final class BuyLog {

    private String beginTime;
    private List<BuyRecord> buyLogs;
    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    /**
     * The list is kept by reference, so later changes by the caller are seen here.
     */
    public void setBuyLogs(List<BuyRecord> buyLogs) {
        this.buyLogs = buyLogs;
    }

    public List<BuyRecord> getBuyLogs() {
        return buyLogs;
    }

    /**
     * BuyRecord has no toString of its own, so each record prints as its class name and hash.
     */
    @Override
    public String toString() {
        return "BugLog{" +
                "beginTime='" + beginTime + '\'' +
                ", buyLogs=" + buyLogs +
                '}';
    }

    /**
     * One purchase entry. roundId, uid and winnerInTime default to 0 and strings to null.
     */
    public static final class BuyRecord {

        public String getLuckNum() {
            return luckNum;
        }

        public void setRoundId(int roundId) {
            this.roundId = roundId;
        }

        public void setLuckNum(String luckNum) {
            this.luckNum = luckNum;
        }

        public int getRoundId() {
                return roundId;
        }

        public void setWinnerInTime(int winnerInTime) {
			this.winnerInTime = winnerInTime;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public int getWinnerInTime() {
			return winnerInTime;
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

		public void setCtime(String ctime) {
			this.ctime = ctime;
		}

		public String getFigureUrl() {
			return figureUrl;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public String getCtime() {
			return ctime;
		}

		public int getUid() {
			return uid;
		}

		public String getComment() {
			return comment;
		}

		private int roundId;
        private int winnerInTime;
        private int uid;
        private String luckNum;
        private String ctime;
        private String nickname;
        private String figureUrl;
        private String comment;

	}

	
}
