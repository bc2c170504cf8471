package com.app.ui;

/**
 * Receives the commands of an Item (MIDP ItemCommandListener).
 */
public interface ItemCommandListener {
	void commandAction(Command c, Item item);
}
