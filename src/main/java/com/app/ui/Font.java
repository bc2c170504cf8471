package com.app.ui;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A MIDP font: a face, a style and a size, backed by an Android Paint whose text size is the pixel
 * size the game expects on its 240x320 screen. A CJK glyph of the small font is 12 pixels wide,
 * which is what the game's layout uses (UBaseUI measures '中', GameController '我').
 */
public class Font {
    public static final int FACE_SYSTEM = 0;
    public static final int STYLE_PLAIN = 0;
    public static final int STYLE_BOLD = 1;
    public static final int STYLE_ITALIC = 2;
    public static final int SIZE_SMALL = 8;
    public static final int SIZE_MEDIUM = 0;
    public static final int SIZE_LARGE = 16;

    private static Font defaultFont;

    private final Paint paint;
    private final int ascent;
    private final int height;

    private Font(int style, int pixelSize) {
        paint = new Paint();
        paint.setAntiAlias(true);
        // The MIDP style bits for bold and italic have the same values as Typeface's.
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, style & (STYLE_BOLD | STYLE_ITALIC)));
        paint.setTextSize(pixelSize);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        ascent = -fm.ascent;
        height = fm.descent - fm.ascent;
    }

    /**
     * The face is not used: every face is drawn with the system typeface.
     */
    public static Font getFont(int face, int style, int size) {
        int pixelSize = size == SIZE_SMALL ? 12 : size == SIZE_LARGE ? 16 : 14;
        return new Font(style, pixelSize);
    }

    public static synchronized Font getDefaultFont() {
        if (defaultFont == null) {
            defaultFont = getFont(FACE_SYSTEM, STYLE_PLAIN, SIZE_MEDIUM);
        }
        return defaultFont;
    }

    /**
     * Advance width in whole pixels, at least 1: layout code divides by it.
     */
    public int charWidth(char ch) {
        return Math.max(1, Math.round(paint.measureText(String.valueOf(ch))));
    }

    public int stringWidth(String str) {
        return Math.round(paint.measureText(str));
    }

    /**
     * Line height in pixels (ascent plus descent).
     */
    public int getHeight() {
        return height;
    }

    /**
     * Distance in pixels from the top of a line to its baseline.
     */
    public int getBaselinePosition() {
        return ascent;
    }

    /**
     * The Paint carrying this font's typeface and size; the renderer copies it before drawing.
     */
    public Paint getPaint() {
        return paint;
    }
}
