package com.bralazo.papapa.model;

import java.io.Serializable;

/**
 * Serializable category: its id, name and icon. All three can be changed through setters.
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

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIcon() {
		return icon;
	}

	private int id;
	private String name;
	private String icon;
	
}
