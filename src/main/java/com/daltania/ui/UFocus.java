/*
 * Callback through which a child returns focus to its owner.
 */
package com.daltania.ui;

public interface UFocus {
    public abstract void onStateChange(final int state);
}
