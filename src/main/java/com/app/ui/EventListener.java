package com.app.ui;

import android.view.View;

import com.app.lib.ui.CommandListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Something the EventDispatcher can show (MIDP Displayable): a Canvas or a Screen. It keeps its
 * commands and their listener and supplies the Android view that shows it.
 */
public abstract class EventListener {

	private final List<Command> commands = new ArrayList<Command>();
	private CommandListener commandListener;

	public void addCommand(Command cmd) {
		commands.add(cmd);
	}

	public List<Command> getCommands() {
		return commands;
	}

	public void setCommandListener(CommandListener l) {
		commandListener = l;
	}

	public CommandListener getCommandListener() {
		return commandListener;
	}

	/** Called by the dispatcher after this became the current displayable. */
	public void onShown() {
	}

	/** Called by the dispatcher when another displayable replaces this one. */
	public void onHide() {
	}

	/** Called before this is shown. */
	protected void showNotify() {
	}

	/** Called when this is switched away from or the activity pauses. */
	protected void hideNotify() {
	}

	/** 1 canvas, 3 list, 4 text box. */
	public abstract int getDisplayableType();

	public abstract View getView();
}
