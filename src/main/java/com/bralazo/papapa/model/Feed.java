package com.bralazo.papapa.model;

import java.util.List;

/**
 * One page of the message list: the total count of visible messages and the messages.
 */
public class Feed {

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<InfoMessage> getMessages() {
		return items;
	}

	public void setItems(List<InfoMessage> items) {
		this.items = items;
	}

	private int total; // messageCount
	private List<InfoMessage> items; // udata
}
