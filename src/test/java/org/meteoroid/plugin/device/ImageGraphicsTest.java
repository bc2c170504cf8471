/*
 * Robolectric tests for MIDPDevice.ImageGraphics drawing on a 20x20 ARGB bitmap that starts fully
 * transparent. They cover translation and clipping, drawRegion with a transform and an anchor,
 * centred drawImage, fill versus outline size, and text anchored at its bottom right. The bitmap
 * and graphics are instance fields, so each test starts from a fresh pair.
 */
package org.meteoroid.plugin.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.app.ui.Graphics;
import com.app.ui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageGraphicsTest {
    /**
     * CLEAR is 0, the value of every pixel not yet drawn.
     */
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, GREEN = 0xFF00FF00, CLEAR = 0;

    private final Bitmap screen = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
    private final MIDPDevice.ImageGraphics g = new MIDPDevice.ImageGraphics(screen);

    @Test
    public void translateAndClipApplyToLaterDrawing() {
        // Colours are given as 24-bit RGB and painted opaque, as RED shows.
        g.setColor(0xFF0000);
        g.translate(5, 5);
        // After translating by (5,5), the 2x2 fill covers (5,5) to (6,6).
        g.fillRect(0, 0, 2, 2);
        assertEquals(RED, screen.getPixel(5, 5));
        assertEquals(RED, screen.getPixel(6, 6));
        assertEquals(CLEAR, screen.getPixel(7, 7));

        // The clip is in translated coordinates, so (1,1) is screen (6,6), and only that pixel
        // turns blue.
        g.setClip(1, 1, 1, 1);
        g.setColor(0x0000FF);
        g.fillRect(0, 0, 10, 10);
        assertEquals(RED, screen.getPixel(5, 5));
        assertEquals(BLUE, screen.getPixel(6, 6));
        assertEquals(CLEAR, screen.getPixel(7, 7));
    }

    @Test
    public void regionIsTransformedThenAnchored() {
        Image img = new Image(Bitmap.createBitmap(new int[] {RED, GREEN}, 2, 1, Bitmap.Config.ARGB_8888));
        // ROT90 makes the region a 1x2 column; BOTTOM|RIGHT at (10,10) puts it at x 9, y 8..9.
        g.drawRegion(img, 0, 0, 2, 1, 5, 10, 10, Graphics.BOTTOM | Graphics.RIGHT);
        // Red, the source's left pixel, ends up on top after the rotation.
        assertEquals(RED, screen.getPixel(9, 8));
        assertEquals(GREEN, screen.getPixel(9, 9));
        assertEquals(CLEAR, screen.getPixel(10, 9));

        // HCENTER at x 4 puts the 2-wide image at x 3 and 4.
        g.drawImage(img, 4, 0, Graphics.HCENTER | Graphics.TOP);
        assertEquals(RED, screen.getPixel(3, 0));
        assertEquals(GREEN, screen.getPixel(4, 0));
    }

    @Test
    public void rectanglesFillTheirSizeAndOutlineOnePixelPast() {
        g.setColor(0x0000FF);
        g.fillRect(0, 0, 3, 3);
        assertEquals(BLUE, screen.getPixel(1, 1));
        assertEquals(CLEAR, screen.getPixel(3, 3));

        // An outline of width 4 reaches x 5 + 4 = 9, one pixel more than a fill of that size
        // would; (7,7) inside stays clear.
        g.drawRect(5, 5, 4, 4);
        assertEquals(BLUE, screen.getPixel(5, 5));
        assertEquals(BLUE, screen.getPixel(9, 9));
        assertEquals(CLEAR, screen.getPixel(7, 7));
    }

    @Test
    public void stringAnchoredBottomRightEndsAtThePoint() {
        g.setColor(0xFFFFFF);
        // Anchored bottom-right at (19,19): every drawn pixel must be left of and above that
        // point, and at least one must be drawn.
        g.drawString("\u6211", 19, 19, Graphics.BOTTOM | Graphics.RIGHT);
        boolean drawn = false;
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                if (screen.getPixel(x, y) != CLEAR) {
                    drawn = true;
                    assertTrue(x < 19 && y < 19);
                }
            }
        }
        assertTrue(drawn);
    }
}
