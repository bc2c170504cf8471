package com.app.ui;

/**
 * A displayable made of Android widgets (TextField, ListScreen).
 */
public abstract class Screen extends EventListener {

	private String title;

	public Screen(String title) {
		this.title = title;
	}
}
