/*
 * A labelled on/off switch: enabled starts false and label starts null until set.
 */
package com.bralazo.papapa.model;

public final class Toggle {

	public boolean isEnabled() {
		return enabled;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	private String label;
	private boolean enabled;

	
}
