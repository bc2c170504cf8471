package com.app.lib.ui;

import com.app.ui.Command;
import com.app.ui.EventListener;

/**
 * Receives the commands of a displayable (MIDP CommandListener).
 */
public interface CommandListener {
	void commandAction(Command c, EventListener d);
}
