/*
 * Declares Nokia's direct-drawing operations on top of a Graphics: images drawn flipped or
 * rotated, raw pixel arrays read and written in a stated pixel format, and polygons and triangles
 * filled or outlined in an ARGB colour that carries its own alpha.
 */
package com.nokia.mid.ui;

import com.app.ui.Image;

/**
 * Nokia's extended drawing on a Graphics, obtained through DirectUtils.getDirectGraphics.
 * The manipulation and format values are the ones DirectUtils.NokiaDirectGraphics handles.
 */
public interface DirectGraphics {
	/**
	 * The flip bits sit above every rotation value, so one manipulation int can carry both:
	 * FLIP_HORIZONTAL | ROTATE_90 is 8192 + 90 = 8282.
	 */
	int FLIP_HORIZONTAL = 8192;
	int FLIP_VERTICAL = 16384;
	int ROTATE_90 = 90;
	int ROTATE_180 = 180;
	int ROTATE_270 = 270;

	/**
	 * Each format code spells out its bits per channel; for example, 565 packs 5 red, 6 green and
	 * 5 blue bits into one short.
	 */
	int TYPE_USHORT_444_RGB = 444;
	int TYPE_USHORT_555_RGB = 555;
	int TYPE_USHORT_565_RGB = 565;
	int TYPE_USHORT_1555_ARGB = 1555;
	int TYPE_USHORT_4444_ARGB = 4444;
	int TYPE_INT_888_RGB = 888;
	int TYPE_INT_8888_ARGB = 8888;

	void drawImage(Image image, int x, int y, int anchor, int manipulation);

	void drawPixels(byte[] pixels, byte[] transparencyMask, int offset, int scanlength, int x, int y, int width, int height, int manipulation, int format);

	void drawPixels(int[] pixels, boolean transparency, int offset, int scanlength, int x, int y, int width, int height, int manipulation, int format);

	void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y, int width, int height, int manipulation, int format);

	void drawPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor);

	void drawTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor);

	void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor);

	void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor);

	void getPixels(byte[] pixels, byte[] transparencyMask, int offset, int scanlength, int x, int y, int width, int height, int format);

	void getPixels(int[] pixels, int offset, int scanlength, int x, int y, int width, int height, int format);

	void getPixels(short[] pixels, int offset, int scanlength, int x, int y, int width, int height, int format);

	/**
	 * Alpha is the top byte of the colour, so 0x80FF0000 is half-transparent red.
	 */
	void setARGBColor(int argbColor);

	int getNativePixelFormat();

	int getAlphaComponent();
}
