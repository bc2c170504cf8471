/*
 * A container whose children are positioned relative to the form and which routes keys and focus
 * among them. While FOCUSED, arrow keys move selectedIndex among selectable children, and fire
 * focuses the chosen child and leaves the form ACTIVE. While ACTIVE, keys go to that child's
 * handleKey until the child calls onStateChange with STATE_FOCUSED. Soft keys 32 and 64 bypass
 * state and send the command with LSOFT or RSOFT appended.
 */
package com.daltania.ui;

import com.app.ui.Graphics;

public class UForm extends UBaseUI implements UFocus {
    private UCommandListener commandListener;

    public UForm(final String title, final int x, final int y, final int w, final int h) {
        this.title = title;
        this.text = title;
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        // The first addChild replaces this with an array of exactly one slot.
        this.children = new UBaseUI[this.maxItems];
        this.setSelectable(true);
        this.setState(STATE_FOCUSED);
    }

    @Override
    public void onStateChange(final int state) {
        // Takes the child's requested state, and if this form is nested, hands focus up to its own
        // owner.
        this.setState(state);
        if (this.focusOwner != null) {
            this.focusOwner.onStateChange(STATE_FOCUSED);
        }
    }

    @Override
    public void paint(final Graphics g, final int offsetX, final int offsetY) {
        super.paintBackground(g, offsetX, offsetY);

        for (int i = 0; i < this.itemCount; ++i) {
            this.children[i].paint(g, offsetX + this.x, offsetY + this.y);
        }

        // the selected child is painted again so it lies on top
        final int selectedChildIndex = this.findSelectableChild(this.selectedIndex);
        if (selectedChildIndex != -1) {
            this.children[selectedChildIndex].paint(g, offsetX + this.x, offsetY + this.y);
        }

        super.paintBorder(g, offsetX, offsetY);
    }

    public void setCommandListener(final UCommandListener listener) {
        this.commandListener = listener;
    }

    @Override
    protected final void setFocus(final UFocus owner) {
        this.focusOwner = owner;
        this.setState(STATE_FOCUSED);
    }

    /**
     * Only selectable children get a groupIndex, numbered from 0 in insertion order. Returns false
     * and adds nothing once 127 children are present.
     */
    public boolean addChild(final UBaseUI ui) {
        if (this.itemCount > this.maxItems - 1) {
            System.out.println("Item index too large.");
            return false;
        }

        if (this.itemCount == 0) {
            this.children = new UBaseUI[this.itemCount + 1];
        } else {
            final UBaseUI[] preChildren = new UBaseUI[this.itemCount + 1];
            System.arraycopy(this.children, 0, preChildren, 0, this.itemCount);
            this.children = new UBaseUI[this.itemCount + 1];
            System.arraycopy(preChildren, 0, this.children, 0, this.itemCount);
        }

        this.children[this.itemCount] = ui;
        this.children[this.itemCount].childOrder = this.childOrder++;
        if (this.children[this.itemCount].isSelectable()) {
            this.children[this.itemCount].groupIndex = this.selectableCount;
            ++this.selectableCount;
        }

        ++this.itemCount;

        return true;
    }

    @Override
    protected final void onSelect() {
        if (this.selectableCount < 1) {
            if (this.focusOwner != null) {
                this.focusOwner.onStateChange(STATE_FOCUSED);
            }
        } else {
            final int selectedChildIndex = this.findSelectableChild(this.selectedIndex);
            if (selectedChildIndex != -1) {
                if (this.focusOwner != null) {
                    this.focusOwner.onStateChange(STATE_ACTIVE);
                }

                this.setActive();
                this.children[selectedChildIndex].setFocus(this);
            }
        }
    }

    @Override
    public void onKeyPressed(final int key) {
        if (key==32) {
            // With the default command this sends "commandLSOFT"; commandListener must be set.
            this.commandListener.onCommand(this.command + "LSOFT");
            return;
        }
        if (key==64) {
            this.commandListener.onCommand(this.command + "RSOFT");
            return;
        }

        switch (this.state) {
            case STATE_NORMAL:
                break;

            case STATE_FOCUSED:
                this.handleKey(key);
                break;

            case STATE_ACTIVE:
                final int index = this.findSelectableChild(this.selectedIndex);
                if (index > -1) {
                    this.children[index].handleKey(key);
                }
                break;
        }
    }

    @Override
    public void update() {
        final int selectedChildIndex = this.findSelectableChild(this.selectedIndex);
        if (this.selectableCount == 1) {
            this.state = STATE_ACTIVE;
            if (selectedChildIndex > -1) {
                this.children[selectedChildIndex].focusOwner = this;
                this.children[selectedChildIndex].setState(STATE_FOCUSED);
            }
        }

        switch (this.state) {
            case STATE_ACTIVE:
                if (selectedChildIndex > -1) {
                    this.children[selectedChildIndex].syncChildStates();
                }
                break;

            case STATE_FOCUSED:
                this.syncChildStates();
                break;

            case STATE_NORMAL:
                break;
        }
    }
}
