/*
 * Receives the command string a control fires on selection.
 */
package com.daltania.ui;

public interface UCommandListener
{
    public abstract void onCommand(final String command);
}
