package com.bralazo.papapa.model;

import java.io.Serializable;

/**
 * Serializable holder of an id with a name and a value. All three can be changed through setters.
 */
public final class Tag implements Serializable {

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	private int id;
	private String name;
	private String value;
	
}
