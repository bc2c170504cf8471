/*
 * A drop-down chooser whose items are UButton children built from comma-terminated text. Closed,
 * it shows the selected item with a down arrow; when FOCUSED it also draws every item as an open
 * list. After a parent focuses it, keys arrive through handleKey and move selectedIndex. Fire
 * calls onSelect, which sends the command plus the chosen item's title, returns focus to the owner
 * and closes the list by going ACTIVE. form is read only for its height.
 */
package com.daltania.ui;

import com.app.ui.Graphics;

public class UComboBox extends UBaseUI implements UFocus {
    private UCommandListener commandListener;
    private int arrowWidth;
    private UForm form;

    public UComboBox(final UForm form, final String title, final int x, final int y, final int w, final int h) {
        // arrowWidth (12 with padding 4) and the box must be set before setText, which sizes each
        // new item from them.
        this.arrowWidth = this.padding * 3;
        this.form = form;
        this.title = title;
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        this.setSelectable(true);
        // Default list of two items.
        this.setText("是,否,");
    }

    @Override
    public void setHeight(final int height) {
        this.height = height;

        for (int i = 0; i < this.itemCount; ++i) {
            this.children[i].setHeight(this.height);
        }
    }

    @Override
    public void setTextAlign(final int align) {
        this.textAlign = (byte) align;

        for (int i = 0; i < this.itemCount; ++i) {
            this.children[i].setTextAlign(this.textAlign);
        }
    }

    @Override
    public void onStateChange(final int state) {
        // Any state passed in leaves the box ACTIVE.
        this.setActive();
    }

    @Override
    public void paint(final Graphics g, final int offsetX, final int offsetY) {
        super.paintBackground(g, offsetX, offsetY);
        // The selected item takes the box's own state, so it shows the focus colours whenever the
        // box does.
        this.children[this.selectedIndex].setState(this.state);
        this.children[this.selectedIndex].setTransparent(this.transparent);
        this.children[this.selectedIndex].paint(g, offsetX, offsetY);
        switch (this.state) {
            case STATE_NORMAL:
                break;

            case STATE_FOCUSED:
                this.children[this.selectedIndex].setTransparent(this.transparent);
                this.children[this.selectedIndex].paint(g, offsetX, offsetY);

                // the open list is drawn beside the box at x 0, below it otherwise, and upwards if it would leave the form
                for (int i = 0; i < this.itemCount; ++i) {
                    // Items are made opaque for the open list; the selected one gets the box's
                    // transparency back on the next paint.
                    this.children[i].setTransparent(false);

                    int itemOffsetX;
                    int itemOffsetY;
                    if (this.x == 0) {
                        itemOffsetX = this.width + offsetX;
                        if (this.y + this.itemCount * this.height > this.form.height) {
                            itemOffsetY = i * this.height + offsetY + 1 - (this.itemCount - 1) * this.height;
                        } else {
                            itemOffsetY = i * this.height + offsetY + 1;
                        }
                    } else {
                        itemOffsetX = offsetX;
                        // With height 20, y 100, three items and form height 150, 100+60 exceeds
                        // 150, so the offsets are -59, -39 and -19 and the items sit at y 41 to
                        // 81, just above the box. Otherwise they start 21 px below it.
                        if (this.y + this.itemCount * this.height > this.form.height) {
                            itemOffsetY = (i + 1) * this.height + offsetY + 1 - (this.itemCount + 1) * this.height;
                        } else {
                            itemOffsetY = (i + 1) * this.height + offsetY + 1;
                        }
                    }

                    this.children[i].paint(g, itemOffsetX, itemOffsetY);
                }

                break;
        }

        super.paintBorder(g, offsetX, offsetY);
        g.setColor(this.borderColor);
        if (this.hasBorder) {
            // With padding 4 and arrowWidth 12, the triangle runs from 10 to 2 px left of the
            // right edge at y+6, with its point at y+10, pointing down.
            g.fillTriangle(this.x + offsetX + this.width - this.arrowWidth + this.padding / 2, this.y + offsetY + this.padding + this.padding / 2, this.x + offsetX + this.width - this.padding / 2, this.y + offsetY + this.padding + this.padding / 2, this.x + offsetX + this.width - this.arrowWidth / 2, this.y + offsetY + this.padding * 2 + this.padding / 2);
        }
    }

    public void setCommandListener(final UCommandListener listener) {
        this.commandListener = listener;
    }

    @Override
    protected final void setFocus(final UFocus owner) {
        this.focusOwner = owner;
        this.setState(STATE_FOCUSED);
    }

    @Override
    protected final void onSelect() {
        this.children[this.selectedIndex].setActive();
        // Requires commandListener and focusOwner to be set.
        this.commandListener.onCommand(this.command + this.children[this.selectedIndex].title);
        this.focusOwner.onStateChange(STATE_FOCUSED);
        this.setActive();
    }

    @Override
    public void setText(final String text) {
        this.itemCount = 0;
        this.selectableCount = 0;
        super.setText(text);
        this.text = text;
        int itemStart = 0;

        for (int i = 0; i < text.length(); ++i) {
            if (text.charAt(i) == ',') {
                final String s = text.substring(itemStart, i);
                if (this.itemCount > this.maxItems - 1) {
                    System.out.println("Item index too big.");
                } else {
                    if (this.itemCount == 0) {
                        this.children = new UBaseUI[this.itemCount + 1];
                    } else {
                        // The array grows by exactly one per item, copied through a temporary
                        // array.
                        final UBaseUI[] preChildren = new UBaseUI[this.itemCount + 1];
                        System.arraycopy(this.children, 0, preChildren, 0, this.itemCount);
                        this.children = new UBaseUI[this.itemCount + 1];
                        System.arraycopy(preChildren, 0, this.children, 0, this.itemCount);
                    }

                    this.children[this.itemCount] = new UButton(s, this.x, this.y, this.width - this.arrowWidth, this.height);
                    this.children[this.itemCount].setBorder(this.hasBorder);
                    this.children[this.itemCount].setTransparent(false);
                    this.children[this.itemCount].setText(s);
                    this.children[this.itemCount].setTextAlign(this.textAlign);
                    this.children[this.itemCount].setBorderColor(this.borderColor);
                    this.children[this.itemCount].setFocusBorderColor(this.borderColor);
                    this.children[this.itemCount].setFocusBackColor(this.focusBackColor);
                    this.children[this.itemCount].setBackColor(this.backColor);
                    this.children[this.itemCount].setTextColor(this.textColor);
                    if (this.children[this.itemCount].isSelectable()) {
                        this.children[this.itemCount].groupIndex = this.selectableCount++;
                    }

                    ++this.itemCount;
                }

                itemStart = i + 1;
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // Reapplying width and x resizes and realigns every item.
        this.title = title;
        this.setWidth(this.width);
        this.setX(this.x);
    }

    @Override
    public void setX(final int x) {
        this.x = x;

        for (int i = 0; i < this.itemCount; ++i) {
            this.children[i].setX(x);
        }
    }

    @Override
    public void setY(final int y) {
        this.y = y;

        for (int i = 0; i < this.itemCount; ++i) {
            this.children[i].setY(y);
        }
    }

    @Override
    public void setWidth(final int width) {
        this.width = width;

        for (int i = 0; i < this.itemCount; ++i) {
            this.children[i].setWidth(width - this.arrowWidth);
        }
    }
}
