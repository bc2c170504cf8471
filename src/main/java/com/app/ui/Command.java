package com.app.ui;

import android.view.View;
import android.widget.Button;

import com.app.lib.ui.CommandListener;

import org.meteoroid.core.UiManager;

/**
 * A command shown as a button on the screen that holds it. Types as MIDP: SCREEN 1, BACK 2,
 * CANCEL 3, OK 4, HELP 5, STOP 6, EXIT 7, ITEM 8.
 */
public class Command {

	private final String label;
	private final int commandType;
	private final int priority;
	private Button button;

	public Command(String label, int commandType, int priority) {
		this.label = label;
		this.commandType = commandType;
		this.priority = priority;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Always the same button: screens add it in onShown and remove it in onHide. A tap goes to
	 * the command listener of the current displayable.
	 */
	public View getView() {
		if (button == null) {
			button = new Button(UiManager.getActivity());
			button.setText(label);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					EventListener d = EventDispatcher.getInstance(null).getCurrent();
					CommandListener l = d == null ? null : d.getCommandListener();
					if (l != null) {
						l.commandAction(Command.this, d);
					}
				}
			});
		}
		return button;
	}
}
