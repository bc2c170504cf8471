/*
 * Pops up a platform text editor that edits a UTextField's text and returns to the screen that
 * field saved. Both commands restore that screen and call back into the field.
 */
package com.daltania.ui;

import com.app.ui.Command;
import com.app.lib.ui.CommandListener;
import com.app.ui.EventDispatcher;
import com.app.ui.EventListener;
import com.app.ui.TextField;

public class UInputUI extends TextField implements CommandListener
{
	private UTextField textField;
	private Command okCommand;
	private Command cancelCommand;
	public UInputUI(UTextField textField,String text)
	{
		// The editor starts with the field's current text.
		super("",text,12,0);
		this.textField = textField;
		okCommand = new Command("\u786e\u8ba4",4,0);
		cancelCommand = new Command("\u53d6\u6d88",3,1);
		addCommand(okCommand);
		addCommand(cancelCommand);
		setCommandListener(this);
	}
	
	@Override
	public void commandAction(Command cmd,EventListener d)//command listener
	{
		// Only the OK command copies the edited text back; either command then restores the saved
		// screen and re-selects the field.
		if(cmd.equals(okCommand))textField.setText(getString());
		// getInstance returns the existing singleton here, so the listener passed in is only used
		// if no manager exists yet.
		EventDispatcher.getDispatcher(UManager.getInstance(textField
		.commandListener).midlet).setCurrent(textField.savedDisplayable);
		textField.onSelect();
	}//commandAction
}
