/*
 * Checks that Image.createImage copies a clipped region of a source image and applies the MIDP
 * transforms to it. Pixels are read back from the result's bitmap.
 */
package com.app.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageTest {
    private static final int A = 0xFFFF0000, B = 0xFF00FF00, C = 0xFF0000FF, D = 0xFFFFFFFF;

    /** A 3x2 source: row 0 is D A B, row 1 is D C D. */
    private static Image source() {
        Bitmap b = Bitmap.createBitmap(new int[] {D, A, B, D, C, D}, 3, 2, Bitmap.Config.ARGB_8888);
        return new Image(b);
    }

    @Test
    public void clippedRegionIsCopied() {
        // Region x 1, y 0, size 2 by 2 with no transform gives A B on top and C D below.
        Image img = Image.createImage(source(), 1, 0, 2, 2, 0);
        assertEquals(2, img.getWidth());
        assertEquals(A, img.bitmap.getPixel(0, 0));
        assertEquals(B, img.bitmap.getPixel(1, 0));
        assertEquals(C, img.bitmap.getPixel(0, 1));
    }

    @Test
    public void clippedRegionIsMirroredAndRotated() {
        // Transform 2 mirrors the region left to right: the top row reads B A and the bottom row D
        // C, so (1, 1) is C.
        Image mirror = Image.createImage(source(), 1, 0, 2, 2, 2);
        assertEquals(B, mirror.bitmap.getPixel(0, 0));
        assertEquals(C, mirror.bitmap.getPixel(1, 1));

        // ROT90 turns clockwise: the 2x1 region A B becomes a column, A on top.
        Image rot90 = Image.createImage(source(), 1, 0, 2, 1, 5);
        assertEquals(1, rot90.getWidth());
        assertEquals(2, rot90.getHeight());
        assertEquals(A, rot90.bitmap.getPixel(0, 0));
        assertEquals(B, rot90.bitmap.getPixel(0, 1));
    }
}
