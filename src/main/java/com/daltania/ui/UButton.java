/*
 * A selectable button that draws its text through an owned ULabel and fires its command as soon as
 * it receives focus. The position and size setters forward to the label so both keep the same box,
 * and paint draws background, label and border in that order. When focused it sends its command to
 * the listener, tells the owner FOCUSED so the parent resumes navigating, and ends ACTIVE.
 */
package com.daltania.ui;

import com.app.ui.Graphics;

public class UButton extends UBaseUI {
    private UCommandListener commandListener;
    public ULabel label;

    public UButton(final String title, final int x, final int y, final int w, final int h) {
        this.title = title;
        this.text = title;
        // title doubles as text and command, so the listener receives the button's title.
        this.command = title;

        this.label = new ULabel(this.text, x, y, w, h);
        this.label.setTransparent(true);
        this.label.setText(this.text);
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        this.setSelectable(true);
    }

    @Override
    public void setHeight(final int height) {
        this.height = height;
        this.label.setHeight(this.height);
    }

    @Override
    public void setTextAlign(final int align) {
        this.textAlign = (byte) align;
        this.label.setTextAlign(align);
    }

    @Override
    public void paint(final Graphics g, final int offsetX, final int offsetY) {
        super.paintBackground(g, offsetX, offsetY);
        // The button has no children, so setTextColor cannot reach the label; the colour is copied
        // here on each paint instead.
        this.label.setTextColor(this.textColor);
        this.label.paint(g, offsetX, offsetY);
        super.paintBorder(g, offsetX, offsetY);
    }

    public void setCommandListener(final UCommandListener listener) {
        commandListener = listener;
    }

    /**
     * Receiving focus fires the command at once. The command listener must be set, and owner must
     * be non-null.
     */
    @Override
    protected final void setFocus(final UFocus owner) {
        focusOwner = owner;
        this.setState(STATE_FOCUSED);
        this.onSelect();
    }

    @Override
    protected final void onSelect() {
        commandListener.onCommand(command);
        focusOwner.onStateChange(STATE_FOCUSED);
        this.setActive();
    }

    @Override
    public void setText(final String text) {
        this.text = text;
        super.setText(this.text);
        this.label.setText(this.text);
    }

    @Override
    public void setX(final int x) {
        this.x = x;
        this.label.setX(this.x);
    }

    @Override
    public void setY(final int y) {
        this.y = y;
        this.label.setY(this.y);
    }

    @Override
    public void setWidth(final int width) {
        this.width = width;
        this.label.setWidth(this.width);
    }
}
