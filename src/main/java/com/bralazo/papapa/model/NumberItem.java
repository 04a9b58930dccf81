package com.bralazo.papapa.model;

public final class NumberItem {
	public static final class Kind {
		public static final int KIND_BLANK = 3;
		public static final int KIND_RECORD = 1;
		public static final int KIND_TEXT = 2;
	}

	/**
	 * Kind is fixed by which constructor ran: a Buy gives KIND_RECORD, a String gives KIND_TEXT,
	 * and no argument gives KIND_BLANK. The unused payload stays null.
	 */
	public NumberItem(UserNumbers.Buy buy) {
		kind = Kind.KIND_RECORD;
		this.buy = buy;
	}

	public NumberItem(String text) {
		kind = Kind.KIND_TEXT;
		this.text = text;
	}

	public NumberItem() {
		kind = Kind.KIND_BLANK;
	}

	public int getKind() {
		return kind;
	}


    public String getText() {
        return text;
    }

    public UserNumbers.Buy getBuy() {
        return buy;
    }

    private final int kind;
    private String text;
    private UserNumbers.Buy buy;
	
}
