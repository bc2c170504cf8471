/*
 * Checks that repaint and serviceRepaints paint exactly one frame per request into the 240-wide
 * screen bitmap, and that a translation from an earlier paint does not carry over.
 */
package com.app.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CanvasTest {

	static class Red extends Canvas {
		int paints;

		@Override
		protected void paint(Graphics g) {
			paints++;
			g.translate(5, 5);
			g.setColor(0xFF0000);
			g.fillRect(10, 20, 30, 40);
		}
	}

	@Test
	public void serviceRepaintsPaintsTheRequestedFrameIntoTheScreen() {
		Red canvas = new Red();
		canvas.repaint();
		canvas.serviceRepaints();
		canvas.serviceRepaints(); // nothing pending: no second paint
		assertEquals(1, canvas.paints);
		canvas.repaint();
		canvas.serviceRepaints(); // the translation starts again at 0,0
		assertEquals(2, canvas.paints);

		Bitmap screen = canvas.getScreenBitmap();
		assertEquals(240, screen.getWidth());
		// With translate(5, 5), the 30 by 40 fill covers x 15 to 44 and y 25 to 64. If the second
		// paint had added another 5, 5, the fill would cover (48, 68), which must stay 0.
		assertEquals(0xFFFF0000, screen.getPixel(16, 26));
		assertEquals(0xFFFF0000, screen.getPixel(44, 64));
		assertEquals(0, screen.getPixel(48, 68));
	}
}
