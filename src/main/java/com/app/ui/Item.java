package com.app.ui;

import android.view.View;

/**
 * A widget with a label, shown through its own Android view.
 */
public abstract class Item {

	private String label;
	private int layout;
	private ItemCommandListener itemCommandListener;
	/** The command a tap on the item sends. */
	protected Command defaultCommand;

	public Item(String label) {
		this.label = label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setDefaultCommand(Command command) {
		defaultCommand = command;
	}

	public void setItemCommandListener(ItemCommandListener l) {
		itemCommandListener = l;
	}

	public ItemCommandListener getItemCommandListener() {
		return itemCommandListener;
	}

	public void setLayout(int layout) {
		this.layout = layout;
	}

	public int getLayout() {
		return layout;
	}

	protected void showNotify() {
	}

	protected void hideNotify() {
	}

	public abstract View getView();
}
