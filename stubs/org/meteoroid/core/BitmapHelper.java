// Stand-in for the Meteoroid host's bitmap helper: blank, ARGB and decoded bitmaps for
// com.app.ui.Image, made with Android's Bitmap and BitmapFactory.
package org.meteoroid.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitmapHelper {

    /** A mutable w x h bitmap filled with fill; without alpha the fill is made opaque. */
    public static Bitmap createBitmap(int w, int h, boolean alpha, int fill) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(alpha ? fill : fill | 0xFF000000);
        return b;
    }

    /** A bitmap of the ARGB pixels; without processAlpha every pixel is opaque. Null on failure. */
    public static Bitmap createRgbBitmap(int[] argb, int w, int h, boolean processAlpha) {
        int[] pixels = argb;
        if (!processAlpha) {
            pixels = new int[argb.length];
            for (int i = 0; i < argb.length; i++) {
                pixels[i] = argb[i] | 0xFF000000;
            }
        }
        try {
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }

    /** Null if the bytes are no image. */
    public static Bitmap decodeBytes(byte[] data, int offset, int length) {
        return BitmapFactory.decodeByteArray(data, offset, length);
    }

    /** Null for a null stream or data that is no image. */
    public static Bitmap decodeStream(InputStream in) {
        if (in == null) {
            return null;
        }
        return BitmapFactory.decodeStream(in);
    }
}
