package com.app.ui;

/**
 * The <code>Graphics</code> class is the main class for implementing your own 2D graphics rendering.
 * It holds a rectangular drawing area on which you can render graphics and text.
 *
 */
public class Graphics {
    /*
   * Fields
   */

    /**
     * Solid stroke style.
     *
     * @see #setStrokeStyle setStrokeStyle(int style)
     */
    public static final int SOLID = 0;

    /**
     * Dotted stroke style.
     *
     * @see #setStrokeStyle setStrokeStyle(int style)
     */
    public static final int DOTTED = 1;

    /**
     * Horizontal anchor point center. Used with {drawSubstring, drawImage, drawChars, drawString, drawChar} methods.
     *
     * @see #drawSubstring drawSubstring(java.lang.String, int, int, int, int, int)
     */
    public static final int HCENTER = 1;

    /**
     * Vertical anchor point BASELINE. Used with {drawSubstring, drawImage, drawChars, drawString, drawChar} methods.
     *
     * @see #drawSubstring drawSubstring(java.lang.String, int, int, int, int, int)
     */
    public static final int BASELINE = 64;

    /**
     * Vertical anchor point bottom. Used with {drawSubstring, drawImage, drawChars, drawString, drawChar} methods.
     *
     * @see #drawSubstring drawSubstring(java.lang.String, int, int, int, int, int)
     * @see #drawImage(com.app.ui.Image, int, int, int)
     */
    public static final int BOTTOM = 32;

    /**
     * Vertical anchor point center. Used with {drawSubstring, drawImage, drawChars, drawString, drawChar} methods.
     *
     * @see #drawSubstring drawSubstring(java.lang.String, int, int, int, int, int)
     * @see #drawImage(com.app.ui.Image, int, int, int)
     */
    public static final int VCENTER = 2;

    /**
     * Vertical anchor point top. Used with {drawSubstring, drawImage, drawChars, drawString, drawChar} methods.
     *
     * @see #drawSubstring drawSubstring(java.lang.String, int, int, int, int, int)
     * @see #drawImage(com.app.ui.Image, int, int, int)
     */
    public static final int TOP = 16;

    /**
     * Horizontal anchor point left. Used with {drawSubstring, drawImage, drawChars, drawString, drawChar} methods.
     *
     * @see #drawSubstring drawSubstring(java.lang.String, int, int, int, int, int)
     * @see #drawImage(com.app.ui.Image, int, int, int)
     */
    public static final int LEFT = 4;

    /**
     * Horizontal anchor point right. Used with {drawSubstring, drawImage, drawChars, drawString, drawChar} methods.
     *
     * @see #drawSubstring drawSubstring(java.lang.String, int, int, int, int, int)
     * @see #drawImage(com.app.ui.Image, int, int, int)
     */
    public static final int RIGHT = 8;

    /**
     * Packed 0xRRGGBB colour; the channel getters read bits 16-23, 8-15 and 0-7 of it.
     */
    private int color;
    private int translateX = 0;
    private int translateY = 0;

    /**
     * One buffer shared by every Graphics instance. drawChar and drawChars clear it before each
     * use, so its contents last only until the next such call.
     */
    private static final StringBuffer sharedBuffer = new StringBuffer();


    /*
     * Methods
     */
    public void drawChar(char character, int x, int y, int anchor) {
        // Clearing first keeps text from an earlier call from being prefixed to this character.
        sharedBuffer.delete(0, sharedBuffer.length());
        sharedBuffer.append(character);
        drawString(sharedBuffer.toString(), x, y, anchor);
    }

    public void drawChars(char[] data, int offset, int length, int x, int y, int anchor) {
        sharedBuffer.delete(0, sharedBuffer.length());
        // StringBuffer.append throws IndexOutOfBoundsException when offset and length do not fit
        // inside data.
        sharedBuffer.append(data, offset, length);
        drawString(sharedBuffer.toString(), x, y, anchor);
    }

    public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha){}

    public void drawRegion(int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest) {
    }

    public void drawImage(Image img, int x, int y, int anchor) {}

    public void drawRegion(Image src, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor) {
    }

    public void drawString(String str, int x, int y, int anchor) {}

    public void drawSubstring(String str, int offset, int len, int x, int y, int anchor){}

    public int charWidth(int ch) {
        return -1;
    }

    public void drawLine(int x1, int y1, int x2, int y2) {}

    public void setClip(int x, int y, int width, int height) {
    }

    public void setColor(int RGB) {
        this.color = RGB;
    }

    public void setGray(int gray) {
        // Only 0..255 is accepted; for example, 128 becomes setRGB(128, 128, 128), which is
        // 0x808080.
        if (gray < 0 || gray > 255) {
            throw new IllegalArgumentException();
        }
        setRGB(gray, gray, gray);
    }

    public void setFont(Font font) {}

    public void setStrokeStyle(int style) {
    }

    public void setRGB(int r, int g, int b) {
        // Components are added, not masked, so each must be in 0..255. For example, (255, 128, 0)
        // gives 0xFF8000, while setRGB(0, 256, 0) carries into red and gives 0x010000.
        setColor((r << 16) + (g << 8) + b);
    }

    public void drawRect(int x, int y, int width, int height) {
    }

    public void translate(int x, int y) {
        // Offsets accumulate relative to the current origin: translate(5, 0) called twice leaves
        // translateX at 10.
        translateX += x;
        translateY += y;
    }

    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
    }

    public void fillRect(int x, int y, int width, int height){}

    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3){}



    public int getBlue() {
        return getColor() & 0xFF;
    }

    public int getClipHeight() {
        return -1;
    }

    public int getClipWidth() {
        return -1;
    }

    public int getClipX() {
        return -1;
    }

    public int getClipY() {
        return -1;
    }

    public int getColor() {
        return color;
    }

    public Font getFont() {
        return null;
    }

    public int getGrayLevel() {
        // Integer mean of the three channels; 0xFF8000 gives (255 + 128 + 0) / 3 = 127.
        return (getRed() + getGreen() + getBlue()) / 3;
    }

    public int getGreen() {
        return (getColor() >> 8) & 0xFF;
    }

    public int getStrokeStyle() {
        return -1;
    }

    public int getRed() {
        return (getColor() >> 16) & 0xFF;
    }

    public int getTranslateX() {
        return translateX;
    }

    public int getTranslateY() {
        return translateY;
    }

    public void prepare(){}
}
