/*
 * Checks that the small font measures a non-zero character width and height, that two equal
 * characters are twice as wide as one, and that the large font is taller.
 */
package com.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FontTest {

    @Test
    public void smallFontMeasuresAndLargerFontIsTaller() {
        Font small = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        int glyph = small.charWidth('\u6211');
        assertTrue(glyph > 0 && small.getHeight() > 0);
        assertEquals(2 * glyph, small.stringWidth("\u6211\u6211"));
        assertTrue(Font.getFont(0, 0, Font.SIZE_LARGE).getHeight() > small.getHeight());
    }
}
