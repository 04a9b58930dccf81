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
		return messages;
	}

	public void setMessages(List<InfoMessage> messages) {
		this.messages = messages;
	}

	private int total; // messageCount
	private List<InfoMessage> messages; // udata
}
