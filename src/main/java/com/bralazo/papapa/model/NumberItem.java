package com.bralazo.papapa.model;

public final class NumberItem {
	public static final class Kind {
		public static final int KIND_CHOICE = 3;
		public static final int KIND_CODE = 1;
		public static final int KIND_TEXT = 2;
	}

	/**
	 * Kind is fixed by which constructor ran: a Buy gives KIND_CODE, a String gives KIND_TEXT,
	 * and no argument gives KIND_CHOICE. The unused payload stays null.
	 */
	public NumberItem(UserNumbers.Buy choice) {
		kind = Kind.KIND_CODE;
		this.choice = choice;
	}

	public NumberItem(String text) {
		kind = Kind.KIND_TEXT;
		this.text = text;
	}

	public NumberItem() {
		kind = Kind.KIND_CHOICE;
	}

	public int getKind() {
		return kind;
	}


    public String getText() {
        return text;
    }

    public UserNumbers.Buy getChoice() {
        return choice;
    }

    private final int kind;
    private String text;
    private UserNumbers.Buy choice;
	
}
