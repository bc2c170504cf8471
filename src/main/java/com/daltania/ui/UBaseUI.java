/*
 * Base class for the controls. It holds position, size, colours, an image for each state and a
 * child array, and supplies shared painting, text wrapping and arrow-key navigation. Each subclass
 * here paints by calling paintBackground first, then drawing its own content, then calling
 * paintBorder. A container numbers its children in two ways: by array position up to itemCount,
 * and, for selectable ones, by groupIndex. selectedIndex counts in groupIndex terms, and
 * findSelectableChild maps it back to an array position. syncChildStates pushes the selection onto
 * children as ACTIVE or NORMAL.
 */
package com.daltania.ui;

import com.app.ui.Font;
import com.app.ui.Graphics;
import com.app.ui.Image;

public class UBaseUI implements UData {
    /**
     * Position of this control among its parent's selectable children, assigned as the parent adds
     * them and matched against the parent's selectedIndex.
     */
    protected byte groupIndex;
    /**
     * Number of filled slots in children; every loop stops here, even where the array is larger.
     */
    public byte itemCount;
    /**
     * Stamped on each child by UForm.addChild; a form also uses its own value as the counter for
     * the next child.
     */
    protected byte childOrder;
    protected boolean transparent;
    protected boolean hasBorder;
    private boolean selectable;
    /**
     * Bounds selectedIndex in handleKey; navigation wraps within 0 to selectableCount - 1.
     */
    public byte selectableCount;
    public String title;
    protected String command;
    protected String text;
    protected int backColor;
    protected int borderColor;
    protected int textColor;
    public int x;
    public int y;
    public int width;
    public int height;
    public UBaseUI[] children;
    /**
     * Each instance has its own font. charWidth is measured from it once in the constructor, so
     * replacing contentFont later leaves charWidth unchanged.
     */
    public Font contentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * 127, the most children a container accepts.
     */
    byte maxItems = (byte) ((1 << 7) - 1);
    /**
     * One of the STATE_ constants; chooses colours, image and focus ring when painting.
     */
    protected char state;
    protected int focusBorderColor;
    protected int focusBackColor;
    /**
     * Counted among selectable children and compared with their groupIndex, not an index into
     * children.
     */
    public byte selectedIndex;
    /**
     * Grid shape for up/down navigation. Both start at 1, and with one column up and down step
     * through the items just like left and right.
     */
    byte rows;
    byte columns;
    private Image normalImage;
    private Image selectedImage;
    /**
     * Passed to drawImage as the orientation of the normal image; the selected image has its own
     * value.
     */
    private byte normalImageAlign = 0;
    private byte selectedImageAlign = 0;
    private int normalImageWidth;
    private int normalImageHeight;
    private int selectedImageWidth;
    private int selectedImageHeight;
    /**
     * Told through onStateChange when this control hands focus back; set by setFocus or by
     * UForm.update.
     */
    UFocus focusOwner;
    /**
     * drawText insets left- and right-aligned text by half of this, 2 px with the default 4.
     */
    byte padding;
    /**
     * drawText handles 0 left, 1 center and 2 right; any other value draws no text.
     */
    byte textAlign;
    /**
     * Horizontal placement used by drawImage, with the same 0/1/2 meaning; images are always
     * centered vertically.
     */
    private byte imageAlign;
    /**
     * Measured in setText; drawText needs it to right-align or center.
     */
    private int textWidth;
    /**
     * Width of one CJK character in contentFont. drawText uses it as the text height for vertical
     * centering, and wrapText uses it as the width of every character.
     */
    byte charWidth;

    public UBaseUI() {
        rows = 1;
        columns = 1;
        normalImage = null;
        selectedImage = null;
        normalImageAlign = 0;
        selectedImageAlign = 0;
        padding = 4;
        textAlign = 1;
        imageAlign = 1;
        transparent = true;
        hasBorder = true;
        borderColor = 0xFFFFFF;
        backColor = 0x444444;
        textColor = 0xFFFFFF;
        state = STATE_NORMAL;
        focusBorderColor = 0xFFFFFF;
        focusBackColor = 0x999999;
        selectedIndex = 0;
        title = "";
        command = "command";
        text = "";
        // contentFont's initializer runs before this body, so the font can already be measured
        // here.
        charWidth = (byte) contentFont.charWidth('中');
    }

    /**
     * Places img in this control's box, shifted by the paint offset. For example, a 20 px wide
     * image in a 100 px box with imageAlign 1 starts 40 px in. A nonzero orientation draws through
     * drawRegion with that value as the transform, and zero draws the image as it is. An
     * imageAlign outside 0 to 2 leaves tx and ty at 0.
     */
    private void drawImage(final Graphics g, final Image img, final int imgW, final int imgH, final int offsetX, final int offsetY, final int imgOrientation) {
        if (img != null) {
            int tx = 0;
            int ty = 0;

            // orientations 4 and above swap the image's width and height
            if (imgOrientation < 0x4) {
                switch (imageAlign) {
                    case 0:
                        tx = this.x + offsetX;
                        ty = this.y + offsetY + (this.height - imgH) / 2;
                        break;

                    case 1:
                        tx = this.x + offsetX + (this.width - imgW) / 2;
                        ty = this.y + offsetY + (this.height - imgH) / 2;
                        break;

                    case 2:
                        tx = this.x + offsetX + this.width - imgW;
                        ty = this.y + offsetY + (this.height - imgH) / 2;
                        break;
                }
            } else {
                // Here the image's height spans horizontally and its width spans vertically.
                switch (imageAlign) {
                    case 0:
                        tx = this.x + offsetX;
                        ty = this.y + offsetY + (this.height - imgW) / 2;
                        break;

                    case 1:
                        tx = this.x + offsetX + (this.width - imgH) / 2;
                        ty = this.y + offsetY + (this.height - imgW) / 2;
                        break;

                    case 2:
                        tx = this.x + offsetX + this.width - imgH;
                        ty = this.y + offsetY + (this.height - imgW) / 2;
                        break;
                }
            }

            if (imgOrientation > 0) {
                g.drawRegion(img, 0, 0, imgW, imgH, imgOrientation, tx, ty, 0);
            } else {
                g.drawImage(img, tx, ty, 0);
            }
        }
    }

    public void setHeight(final int height) {
        this.height = height;
    }

    public void setTextAlign(final int align) {
        this.textAlign = (byte) align;
    }

    public void setImageAlign(final int align) {
        this.imageAlign = (byte) align;
    }

    protected final void setGroupIndex(final int groupIndex) {
        this.groupIndex = (byte) groupIndex;
    }

    public void setNormalImageAlign(final int imageAlign) {
        this.normalImageAlign = (byte) imageAlign;
    }

    public void setSelectedImageAlign(final int imageAlign) {
        this.selectedImageAlign = (byte) imageAlign;
    }

    /**
     * Moves selectedIndex through selectableCount items laid out columns wide, wrapping at the
     * ends, or calls onSelect on fire; any other key is ignored.
     */
    protected final void handleKey(final int key) {
        switch (key) {
            case 4: // left
                selectedIndex--;
                // With 3 items, left from 0 gives 2 and right from 2 gives 0.
                if (selectedIndex < 0) {
                    selectedIndex = (byte) (selectableCount - 1);
                }

                break;

            case 8: // right
                selectedIndex++;
                if (selectedIndex > selectableCount - 1) {
                    selectedIndex = 0;
                }

                break;

            case 2: // down: one row further, wrapping to the top of the next column
                // With 3 columns and 9 items, from 7 the sum is 10, past the last index 8. Since
                // 10 is under 9+3-1=11, the result is (10+1)%3 = 2, the top of the next column.
                // From 8 the sum 11 is not under 11, so the selection wraps to 0.
                selectedIndex += columns;
                if (selectedIndex <= selectableCount - columns || selectedIndex <= selectableCount - 1) {
                    break;
                }

                if (selectedIndex < selectableCount + columns - 1) {
                    selectedIndex = (byte) ((selectedIndex + 1) % columns);
                } else {
                    selectedIndex = 0;
                }

                break;

            case 1: // up: one row back, wrapping to the bottom of the previous column
                // With 3 columns and 3 rows, from 1 the result is -2, which gives (-2+9-1)%9 = 6,
                // the bottom of the previous column. From 0 the result is -3, and -3+3 == 0 sends
                // it to the last item. This branch wraps by rows*columns, where down uses
                // selectableCount.
                selectedIndex -= columns;
                if (selectedIndex >= 0) {
                    break;
                }

                if (selectedIndex + columns == 0) {
                    selectedIndex = (byte) (selectableCount - 1);
                } else {
                    selectedIndex = (byte) ((selectedIndex + columns * rows - 1) % (columns * rows));
                }

                break;

            case 16: // fire
                onSelect();

                break;
        }
    }

    public void setColumns(final int columns) {
        this.columns = (byte) columns;
    }

    /**
     * Returns the array position of the selectable child whose groupIndex equals the argument.
     * Non-selectable children are skipped because their groupIndex is never assigned. Returns -1
     * when nothing matches.
     */
    protected final int findSelectableChild(final int groupIndex) {
        for (int i = 0; i < itemCount; ++i) {
            if (children[i].selectable && children[i].groupIndex == groupIndex) {
                return i;
            }
        }

        return -1;
    }

    public void paint(final Graphics g, final int offsetX, final int offsetY) {
    }

    /**
     * Right and center placement use textWidth from the last setText, not the width of s, so they
     * line up only when s is that text. Example: width 100 with textWidth 40, centered, draws at x
     * + offsetX + 30.
     */
    protected final void drawText(final Graphics g, final String s, final int offsetX, final int offsetY) {
        g.setColor(textColor);

        switch (textAlign) {
            case 0: // left
                g.drawString(s, x + offsetX + (padding >> 1), y + offsetY + (height - charWidth) / 2, 0);

                break;

            case 2: // right
                g.drawString(s, x + offsetX + (width - textWidth) - (padding >> 1), y + offsetY + (height - charWidth) / 2, 0);

                break;

            case 1: // center
                g.drawString(s, x + offsetX + (width - textWidth) / 2, y + offsetY + (height - charWidth) / 2, 0);

                break;
        }
    }

    public void setNormalImage(final Image img) {
        normalImage = img;
        // A null image is stored but keeps the old cached size; paintBackground skips null images
        // anyway.
        if (normalImage != null) {
            normalImageWidth = normalImage.getWidth();
            normalImageHeight = normalImage.getHeight();
        }
    }

    protected void setFocus(final UFocus owner) {

    }

    public void onTextEvent(final String str, final int pos, final int dataSize, final int maxSize, final int extentSize) {

    }

    /**
     * Splits text into lines no wider than maxWidth, counting each character as charWidth wide and
     * also breaking at newlines, which are dropped. With charWidth 10 and maxWidth 35, "abcdef"
     * gives "abc" then "def". Empty text yields one empty line, and output holds up to 128 lines.
     */
    protected final String[] wrapText(String text, final Font font, final int maxWidth) {
        final String[] output = new String[128];
        int counter = 0;
        while (true) {
            int start = 0;
            int lineWidth = 0;
            // the line ends after a newline or before the first character that no longer fits
            while (true) {
                if (start >= text.length()) {
                    start = 0;
                    break;
                }

                if (text.charAt(start) == '\n') {
                    start++;
                    break;
                }

                lineWidth += charWidth;
                if (lineWidth > maxWidth) {
                    break;
                }

                start++;
            }

            // start is 0 both when the rest fits and when even the first character is wider than
            // maxWidth, so a too-narrow width returns the whole remainder as one line.
            if (start == 0) {
                // the rest of the text becomes the last line
                output[counter++] = text;
                final String[] wrappedText = new String[counter];
                System.arraycopy(output, 0, wrappedText, 0, counter);
                return wrappedText;
            }

            int endIndex;
            // After a newline break, start is already past the newline, so the newline is cut from
            // this line and also skipped in the text that remains.
            if (text.charAt(start - 1) == '\n') {
                endIndex = start - 1;
            } else {
                endIndex = start;
            }
            output[counter++] = text.substring(0, endIndex);
            text = text.substring(start, text.length());
        }
    }

    public String getText() {
        return text;
    }

    protected final boolean isSelectable() {
        return selectable;
    }

    public void setActive() {
        state = STATE_ACTIVE;
    }

    protected void onSelect() {
    }

    /**
     * Marks the selectable child matching selectedIndex as ACTIVE and resets the other selectable
     * ones to NORMAL; non-selectable children keep their state.
     */
    protected void syncChildStates() {
        for (int i = 0; i < itemCount; ++i) {
            if (children[i].selectable) {
                if (children[i].groupIndex == selectedIndex) {
                    children[i].setState(STATE_ACTIVE);
                } else {
                    children[i].setState(STATE_NORMAL);
                }
            }
        }
    }

    /**
     * Sets contentFont for later text calls. NORMAL fills with backColor and draws the normal
     * image, while ACTIVE and FOCUSED both fill with focusBackColor and draw the selected image. A
     * transparent control draws only the image.
     */
    protected final void paintBackground(final Graphics g, final int offsetX, final int offsetY) {
        g.setFont(contentFont);

        if (state == STATE_NORMAL) {
            if (!transparent) {
                g.setColor(backColor);
                g.fillRect(x + offsetX, y + offsetY, width, height);
            }

            if (this.normalImage != null) {
                this.drawImage(g, this.normalImage, this.normalImageWidth, this.normalImageHeight, offsetX, offsetY, this.normalImageAlign);
            }
        } else {
            if (!transparent) {
                g.setColor(focusBackColor);
                g.fillRect(x + offsetX, y + offsetY, width, height);
            }

            if (this.selectedImage != null) {
                this.drawImage(g, this.selectedImage, this.selectedImageWidth, this.selectedImageHeight, offsetX, offsetY, this.selectedImageAlign);
            }
        }
    }

    public void setSelectedImage(final Image img) {
        selectedImage = img;
        if (selectedImage != null) {
            selectedImageWidth = selectedImage.getWidth();
            selectedImageHeight = selectedImage.getHeight();
        }
    }

    public void setTransparent(final boolean transparent) {
        this.transparent = transparent;
    }

    /**
     * Draws the border, plus a second ring 1 px outside it, only in ACTIVE; FOCUSED gets just the
     * plain border.
     */
    protected final void paintBorder(final Graphics g, final int offsetX, final int offsetY) {
        if (hasBorder) {
            g.setColor(borderColor);
            g.drawRect(x + offsetX, y + offsetY, width, height);
            if (state == STATE_ACTIVE) {
                g.setColor(focusBorderColor);
                g.drawRect(x + offsetX - 1, y + offsetY - 1, width + 2, height + 2);
            }
        }
    }

    public void setSelectable(final boolean selectable) {
        this.selectable = selectable;
    }

    public void setCommand(final String command) {
        this.command = command;
    }

    public void setText(final String text) {
        this.text = text;
        // drawText relies on this width for right and center alignment.
        textWidth = contentFont.stringWidth(text);
    }

    /**
     * Returns the first child whose title equals the argument, or null; every child's title must
     * be non-null.
     */
    public UBaseUI findChildByTitle(final String title) {
        for (int i = 0; i < itemCount; ++i) {
            if (children[i].title.equals(title)) {
                return children[i];
            }
        }

        return null;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void setBorder(final boolean hasBorder) {
        this.hasBorder = hasBorder;
    }

    public void setState(final int state) {
        this.state = (char) state;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setX(final int x) {
        this.x = x;
    }

    public void setY(final int y) {
        this.y = y;
    }

    public void onKeyPressed(final int key) {
    }

    public void setTextColor(final int textColor) {
        this.textColor = textColor;
        // Each child's own setTextColor passes the colour on, so it reaches the whole child tree.
        for (int i = 0; i < this.itemCount; ++i) {
            this.children[i].setTextColor(this.textColor);
        }
    }

    public void update() {
    }

    public void setBackColor(final int backColor) {
        this.backColor = backColor;
    }

    public void setBorderColor(final int borderColor) {
        this.borderColor = borderColor;
        // Cascades through the child tree the same way as setTextColor.
        for (int i = 0; i < this.itemCount; ++i) {
            this.children[i].setBorderColor(this.borderColor);
        }
    }

    public void setFocusBorderColor(final int focusBorderColor) {
        this.focusBorderColor = focusBorderColor;
    }

    public void setFocusBackColor(final int focusBackColor) {
        this.focusBackColor = focusBackColor;
    }

    public void setWidth(final int width) {
        this.width = width;
    }
}
