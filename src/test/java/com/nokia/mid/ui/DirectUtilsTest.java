/*
 * Robolectric tests for Nokia's DirectUtils and DirectGraphics. They cover images created with a
 * given ARGB fill, filled and outlined triangles and polygons, and pixel arrays in 8888, 565 and
 * 1555 formats drawn with and without alpha and flipping. Each test draws through the
 * DirectGraphics wrapping a 24x24 image's Graphics and checks single pixels of its bitmap.
 */
package com.nokia.mid.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.app.ui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DirectUtilsTest {

	/**
	 * BG has alpha 0x80, so the fill must keep a half-transparent value unchanged.
	 */
	private static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF, BG = 0x80FF00FF;

	@Test
	public void argbImageTakesPolygonsTrianglesAndPixels() {
		Image img = DirectUtils.createImage(24, 24, BG);
		Bitmap px = img.getBitmap();
		assertEquals(BG, px.getPixel(20, 20));
		DirectGraphics dg = DirectUtils.getDirectGraphics(img.getGraphics());

		// The triangle lies on and under the line x + y = 9: (2,2) is inside, (8,8) outside.
		dg.fillTriangle(0, 0, 9, 0, 0, 9, RED);
		assertEquals(RED, px.getPixel(2, 2));
		assertEquals(BG, px.getPixel(8, 8));

		// A concave L: the notch at its lower left stays empty.
		dg.fillPolygon(new int[] {10, 20, 20, 15, 15, 10}, 0, new int[] {10, 10, 20, 20, 15, 15}, 0, 6, GREEN);
		assertEquals(GREEN, px.getPixel(12, 12));
		assertEquals(GREEN, px.getPixel(18, 16));
		assertEquals(BG, px.getPixel(12, 18));

		dg.drawTriangle(0, 12, 8, 12, 0, 20, BLUE);
		assertEquals(BLUE, px.getPixel(4, 12));
		// A thin triangle at x 22 to 23: (23,3) lies on its edge from (23,0) to (23,6).
		dg.drawPolygon(new int[] {22, 23, 23}, 0, new int[] {0, 0, 6}, 0, 3, RED);
		assertEquals(RED, px.getPixel(23, 3));

		// Scan length 2 puts entries 0 and 1 on row 22 and entries 2 and 3 on row 23.
		dg.drawPixels(new int[] {RED, GREEN, BLUE, 0x00FFFFFF}, true, 0, 2, 0, 22, 2, 2, 0, DirectGraphics.TYPE_INT_8888_ARGB);
		// 565 without alpha at (4,22): red 31 shifts left 3 to 0xF8 and green 63 shifts left 2 to
		// 0xFC, both made opaque.
		dg.drawPixels(new short[] {(short) 0xF800, 0x07E0}, false, 0, 2, 4, 22, 2, 1, 0, DirectGraphics.TYPE_USHORT_565_RGB);
		int[] back = new int[6];
		// Row 22, x 0 to 5: x 2 and 3 were never drawn and still hold BG.
		img.getRGB(back, 0, 6, 0, 22, 6, 1);
		assertArrayEquals(new int[] {RED, GREEN, BG, BG, 0xFFF80000, 0xFF00FC00}, back);
		img.getRGB(back, 0, 6, 0, 23, 2, 1);
		assertEquals(BLUE, back[0]);
		assertEquals(BG, back[1]); // a transparent pixel leaves what was there
	}

	@Test
	public void manipulationsOffsetsCountsAndOpaque1555() {
		Image img = DirectUtils.createImage(24, 24, 0xFF000000);
		DirectGraphics dg = DirectUtils.getDirectGraphics(img.getGraphics());
		// 0xFC00 is alpha set with red 31, giving 0xFFF80000; 0x801F is alpha set with blue 31,
		// giving 0xFF0000F8; the horizontal flip puts blue at x 0 and red at x 1.
		dg.drawPixels(new short[] {(short) 0xFC00, (short) 0x801F}, true, 0, 2, 0, 0, 2, 1, DirectGraphics.FLIP_HORIZONTAL, DirectGraphics.TYPE_USHORT_1555_ARGB);
		// Flipped as well, so row 1 reads GREEN then RED.
		dg.drawPixels(new int[] {RED, GREEN}, false, 0, 2, 0, 1, 2, 1, DirectGraphics.FLIP_HORIZONTAL, DirectGraphics.TYPE_INT_8888_ARGB);
		int[] back = new int[4];
		img.getRGB(back, 0, 2, 0, 0, 2, 2);
		assertArrayEquals(new int[] {0xFF0000F8, 0xFFF80000, GREEN, RED}, back);

		// x is read from offset 1, so the points are (4,2), (10,2), (4,8); 50 and 77 are never
		// read, and (7,2) and (4,5) lie on its edges.
		dg.drawPolygon(new int[] {50, 4, 10, 4}, 1, new int[] {2, 2, 8, 77}, 0, 3, RED);
		assertEquals(RED, img.getBitmap().getPixel(7, 2));
		assertEquals(RED, img.getBitmap().getPixel(4, 5));
		// Points (14,14), (22,14), (22,22), (14,22) make a square holding (18,18) and not (10,10).
		dg.fillPolygon(new int[] {0, 14, 22, 22, 14}, 1, new int[] {14, 14, 22, 22, 0}, 0, 4, GREEN);
		assertEquals(GREEN, img.getBitmap().getPixel(18, 18));
		assertEquals(0xFF000000, img.getBitmap().getPixel(10, 10));

		int[] p = {0xFF123456, 0xFF654321};
		dg.getPixels(p, 0, 2, 5, 5, 2, 1, DirectGraphics.TYPE_INT_888_RGB);
		assertArrayEquals(new int[] {0x123456, 0x654321}, p);
	}
}
