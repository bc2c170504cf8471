/*
 * A selectable grid of UButton cells, rows × columns, above a text box that spans the grid's width
 * at its bottom. Cells hold absolute coordinates that include the grid's x and y, so paint passes
 * the offset unchanged, and the position and size setters recompute every cell from cellWidth and
 * cellHeight. setFocus marks the grid FOCUSED, handleKey moves selectedIndex in two dimensions,
 * and fire sends the command plus the selected cell's command, then returns focus to the owner.
 */
package com.daltania.ui;

import com.app.ui.Graphics;

public class UGrid extends UBaseUI {
    public UTextBox textBox;
    private int textBoxHeight;
    private int cellWidth;
    private int cellHeight;
    private UCommandListener commandListener;

    public UGrid(final String title, final int x, final int y, final int w, final int h, final int rows, final int columns, final int textBoxHeight) {
        this.title = title;
        // Records the layout in the format setText parses.
        this.text = rows + "," + columns + "," + textBoxHeight + ",";
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        this.setSelectable(true);
        this.initGrid(rows, columns, textBoxHeight);
    }

    @Override
    public void setHeight(final int height) {
        this.height = height;
        // Any configured text box height is replaced by half the height. For example, height 120
        // with 3 rows gives a 60 px text box and 20 px cells.
        this.textBoxHeight = this.height / 2;
        this.cellHeight = (this.height - this.textBoxHeight) / this.rows;

        for (int i = 0; i < this.itemCount; ++i) {
            this.children[i].setHeight(this.cellHeight);
            this.children[i].setY(this.y + this.cellHeight * (i / this.columns));
        }

        this.textBox.setHeight(this.textBoxHeight);
        this.textBox.setY(this.y + this.height - this.textBoxHeight);
    }

    @Override
    public void paint(final Graphics g, final int offsetX, final int offsetY) {
        super.paintBackground(g, offsetX, offsetY);

        for (int i = 0; i < this.itemCount; ++i) {
            this.children[i].paint(g, offsetX, offsetY);
            // Style is copied onto each cell after it is painted, so a change to the grid's
            // colours shows on the cells from the next paint.
            this.children[i].setBorder(this.hasBorder);
            this.children[i].setTransparent(this.transparent);
            this.children[i].setBorderColor(this.borderColor);
            this.children[i].setFocusBorderColor(this.focusBorderColor);
            this.children[i].setFocusBackColor(this.focusBackColor);
            this.children[i].setBackColor(this.backColor);
            this.children[i].setTextColor(this.textColor);
        }

        this.textBox.setBorder(this.hasBorder);
        this.textBox.setTransparent(this.transparent);
        this.textBox.setBorderColor(this.borderColor);
        this.textBox.setFocusBorderColor(this.focusBorderColor);
        this.textBox.setFocusBackColor(this.focusBackColor);
        this.textBox.setBackColor(this.backColor);
        this.textBox.setTextColor(this.textColor);
        // The selected cell is drawn again in the grid's state, over its neighbours, and the text
        // box is drawn last.
        this.children[this.selectedIndex].setState(this.state);
        this.children[this.selectedIndex].paint(g, offsetX, offsetY);
        this.textBox.paint(g, offsetX, offsetY);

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

    @Override
    protected final void onSelect() {
        this.focusOwner.onStateChange(STATE_FOCUSED);
        // Cells are titled item0, item1 and so on, and each cell's command is its title, so cell 4
        // with the default command sends "commanditem4". Requires commandListener and focusOwner
        // to be set.
        this.commandListener.onCommand(this.command + this.children[this.selectedIndex].command);
        this.setActive();
    }

    /**
     * Rebuilds all cells and the text box; rows and columns must be at least 1, since both are
     * divisors. Cell i sits at column i % columns and row i / columns. For example, width 90 with 3
     * columns gives 30 px cells.
     */
    public void initGrid(final int rows, final int columns, final int textBoxHeight) {
        this.columns = (byte) columns;
        this.rows = (byte) rows;
        this.cellWidth = this.width / this.columns;
        this.textBoxHeight = textBoxHeight;
        // Height 100, textBoxHeight 40 and 3 rows give 20 px cells; integer division drops any
        // remainder.
        this.cellHeight = (this.height - this.textBoxHeight) / this.rows;
        this.children = new UBaseUI[128];
        this.itemCount = 0;
        this.selectableCount = 0;

        for (int i = 0; i < rows * columns; ++i) {
            final String itemTitle = "item" + i;
            if (this.itemCount > this.maxItems - 1) {
                System.out.println("Item index too large.");
            } else {
                if (this.itemCount == 0) {
                    this.children = new UBaseUI[this.itemCount + 1];
                } else {
                    final UBaseUI[] preChildren = new UBaseUI[this.itemCount + 1];
                    System.arraycopy(this.children, 0, preChildren, 0, this.itemCount);
                    this.children = new UBaseUI[this.itemCount + 1];
                    System.arraycopy(preChildren, 0, this.children, 0, this.itemCount);
                }

                // With 3 columns, cell 4 lands in column 1, row 1.
                this.children[this.itemCount] = new UButton(itemTitle, this.x + this.cellWidth * (this.itemCount % this.columns), this.y + this.cellHeight * (this.itemCount / this.columns), this.cellWidth, this.cellHeight);
                this.children[this.itemCount].setBorder(false);
                this.children[this.itemCount].setText("");
                this.children[this.itemCount].setTransparent(true);
                if (this.children[this.itemCount].isSelectable()) {
                    this.children[this.itemCount].groupIndex = this.selectableCount++;
                }

                ++this.itemCount;
            }
        }

        // Fills the last textBoxHeight pixels of the grid at full width.
        this.textBox = new UTextBox("tb", "hp:+50,3s,", this.x, this.y + this.height - this.textBoxHeight, this.width, this.textBoxHeight);
        this.textBox.setBorder(false);
        this.textBox.setTextColor(0xFFFFFF);
        this.textBox.setTransparent(true);
    }

    @Override
    public void setText(final String text) {
        // format: "rows,columns,textBoxHeight,"
        int fieldIndex = 0;
        int fieldStart = 0;
        for (int i = 0; i < text.length(); ++i) {
            if (text.charAt(i) == ',') {
                // Fields after the third all go to textBoxHeight, so the last one wins. Fields
                // left out keep their old values, and a non-numeric field makes parseInt throw
                // NumberFormatException.
                if (fieldIndex == 0) {
                    this.rows = (byte) Integer.parseInt(text.substring(fieldStart, i));
                } else if (fieldIndex == 1) {
                    this.columns = (byte) Integer.parseInt(text.substring(fieldStart, i));
                } else {
                    this.textBoxHeight = Integer.parseInt(text.substring(fieldStart, i));
                }

                fieldStart = i + 1;

                fieldIndex++;
            }
        }

        this.initGrid(this.rows, this.columns, this.textBoxHeight);
    }

    @Override
    public void setX(final int x) {
        this.x = x;

        for (int i = 0; i < this.itemCount; ++i) {
            this.children[i].setX(this.x + this.cellWidth * (i % this.columns));
        }

        this.textBox.setX(this.x);
    }

    @Override
    public void setY(final int y) {
        this.y = y;

        for (int i = 0; i < this.itemCount; ++i) {
            this.children[i].setY(this.y + this.cellHeight * (i / this.columns));
        }

        this.textBox.setY(this.y + this.height - this.textBoxHeight);
    }

    @Override
    public void setWidth(final int width) {
        this.width = width;
        // Width 100 with 3 columns gives 33 px cells, leaving 1 px unused at the right.
        this.cellWidth = this.width / this.columns;

        for (int i = 0; i < this.itemCount; ++i) {
            this.children[i].setWidth(this.cellWidth);
            this.children[i].setX(this.x + this.cellWidth * (i % this.columns));
        }

        this.textBox.setWidth(this.width);
    }
}
