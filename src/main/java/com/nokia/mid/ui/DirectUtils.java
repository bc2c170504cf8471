/*
 * Supplies a DirectGraphics drawing layer over the app's Graphics and Image classes.
 * getDirectGraphics keeps one wrapper per Graphics object in a static map, so later calls for the
 * same object share one wrapper and its reusable pixel buffer. The wrapper forwards drawing to
 * that Graphics. Transformed images go through drawRegion with a mapped manipulation value. Short
 * pixel formats are widened to ARGB ints and drawn through the int path, which builds a temporary
 * image, and polygons are filled by splitting them into triangles. Several calls change the
 * Graphics' current colour and leave it changed.
 */
package com.nokia.mid.ui;

import android.util.Log;

import com.app.ui.EventDispatcher;
import com.app.ui.Graphics;
import com.app.ui.Image;

import java.io.IOException;
import java.util.HashMap;

import org.meteoroid.core.BitmapHelper;

public class DirectUtils {
	
	/**
	 * Wraps a bitmap from BitmapHelper of the given size and colour and marks it mutable;
	 * drawPixels with int pixels uses such an image, made with colour 0, as its scratch surface.
	 */
	public static Image createImage(int width, int height, int argbColor) {
		Image image = new Image(BitmapHelper.createBitmap(width, height, true, argbColor));
		image.mutable = true;
		return image;
	}
	
	/**
	 * Delegates to Image.createImage with the same slice of the byte array; its IOException passes
	 * through to the caller.
	 */
	public static Image createImage(byte bytes[], int offset, int length) throws IOException {
		return Image.createImage(bytes, offset, length);
	}
	
	private static final HashMap<Graphics, DirectGraphics> gmaps = new HashMap<Graphics, DirectGraphics>();
	
	/**
	 * Returns the cached wrapper for g, or builds one, stores it and logs its creation, so state
	 * such as the pixel buffer persists across calls for the same Graphics.
	 */
	public static DirectGraphics getDirectGraphics(Graphics g) {
		if ( gmaps.containsKey(g) )
			return gmaps.get(g);
		else {
			
			DirectGraphics dg = new NokiaDirectGraphics(g);
			gmaps.put(g, dg);
			Log.d("DirectUtils","Create a new Nokia DirectUtils.");
			
			return dg;
		}
	}

	private static final class NokiaDirectGraphics implements DirectGraphics {

		/**
		 * Returns the index of the smallest value, keeping the first on ties: {5, 2, 2} gives 1.
		 * The array must hold at least one value.
		 */
		static int indexOfLeast(int v[]) {
			int least = v[0];
			int leastIndex = 0;
			for (int i = 1; i < v.length; i++) {
				if (v[i] < least) {
					least = v[i];
					leastIndex = i;
				}
			}
			return leastIndex;
		}

		/**
		 * Tests whether points v1 and v2 lie on the same side of the line through v3 and p by
		 * multiplying two cross products; a product of zero, when either point is on the line,
		 * counts as the same side.
		 */
		private static boolean sameSide(int v1x, int v1y, int v2x, int v2y,
				int v3x, int v3y, int px, int py) {
			return (long) ((v1x - v3x) * (py - v3y) - (px - v3x)
					* (v1y - v3y))
					* ((v2x - v3x) * (py - v3y) - (px - v3x)
							* (v2y - v3y)) >= 0;
		}

		// Split an polygon to two parts.
		private static int[][][] split(int [] x, int y[], int leastIndex, int optimalEar) {
			// Counts the vertices from leastIndex forward to optimalEar, both included, wrapping
			// past the end; the second part runs from optimalEar forward back to leastIndex, so
			// both share those two vertices and len1 + len2 is the old length plus 2. With 6
			// vertices, leastIndex 4 and optimalEar 1, len1 is 4 (indices 4, 5, 0, 1) and len2 is
			// 4 (indices 1, 2, 3, 4).
			int len1 = optimalEar < leastIndex ? x.length - leastIndex
					+ optimalEar + 1 : optimalEar - leastIndex + 1;
			int len2 = x.length - len1 + 2;
			int poly1[][] = new int[2][len1];
			int poly2[][] = new int[2][len2];
			int i, j;
			for (i = 0; i < len1; i++) {
				int k = (leastIndex + i) % x.length;
				poly1[0][i] = x[k];
				poly1[1][i] = y[k];
			}
			for (j = 0; j < len2; j++) {
				int k = (optimalEar + j) % x.length;
				poly2[0][j] = x[k];
				poly2[1][j] = y[k];
			}
			return new int[][][] { poly1, poly2 };
		}

		//Remove the given element from the arrays.
		private static int[][] trimEar(int[] x, int[] y, int optimalEar) {
			// Builds arrays one shorter and keeps the order of the remaining vertices, so
			// neighbours stay adjacent in the smaller polygon.
			int nextX[] = new int[x.length - 1];
			int nextY[] = new int[y.length - 1];
			int next[][] = new int[][] { nextX, nextY };
			int k = 0;
			for (int i = 0; i < x.length; i++) {
				if (i == optimalEar)
					continue;
				nextX[k] = x[i];
				nextY[k] = y[i];
				k++;
			}
			return next;
		}

		//Determine whether a point is fall in a triangle.
		private static boolean withinBounds(int x, int y, int x1, int y1,
				int x2, int y2, int x3, int y3) {
			boolean inside = false;
			// The bounding box test rejects far points cheaply; only points inside it get the
			// three side tests, each checking that the point lies on the same side of an edge as
			// the opposite vertex, so points on an edge count as inside.
			if ((x >= Math.min(x1, Math.min(x2, x3)) && x <= Math.max(x1, Math.max(x2, x3)))
					&& (y >= Math.min(y1, Math.min(y2, y3)) && y <= Math.max(y1, Math.max(y2,
							y3)))) {
				inside = sameSide(x, y, x1, y1, x2, y2, x3, y3)
						&& sameSide(x, y, x2, y2, x1, y1, x3, y3)
						&& sameSide(x, y, x3, y3, x1, y1, x2, y2);
			}
			return inside;
		}
		
		public NokiaDirectGraphics(Graphics g)
		{
			graphics = g;
		}

		private Graphics graphics;
		/**
		 * Output of transCoordinates: index 0 holds the moved x and index 1 the moved y.
		 */
		private final int[] coordinates = new int[2];
		/**
		 * Scratch buffer for widened short pixels, reused across calls and reallocated only when
		 * the pixel array length changes.
		 */
		private int[] cacheShortPixels;
		
		public void drawImage(Image image, int x,
				int y, int anchor, int manipulation) {
			// Draws the whole image from 0, 0 through drawRegion, with the transform from
			// transManipulation and the caller's anchor.
			int width = image.getWidth();
			int height = image.getHeight();
			graphics.drawRegion(image, 0, 0, width, height, transManipulation(manipulation),
					x, y,anchor);
		}

		public void drawPixels(byte[] pixels,
				byte[] transparencyMask, int offset, int scanlength,
				int x, int y, int width, int height,
				int manipulation, int format) {
			Log.d("DirectGraphics","drawPixels byte[]");
		}

		public void drawPixels(int[] pixels, boolean transparency,
				int offset, int scanlength, int x, int y,
				int width, int height, int manipulation, int format) {
			// Empty or negative sizes draw nothing. Otherwise each call creates a new width by
			// height image, copies the pixels in with drawRGB using offset and scanlength, then
			// draws it at x, y with anchor 20; format is not read.
			if (width <= 0 || height <= 0)
				return;
			Image image = createImage(width, height, 0);
			image.getGraphics().drawRGB(pixels, offset, scanlength, 0, 0, width,
					height, transparency);
			graphics.drawRegion(image, 0, 0, width, height, transManipulation(manipulation), x, y, 20);
		}

		public void drawPixels(short[] pixels, boolean transparency,
				int offset, int scanlength, int x, int y,
				int width, int height, int manipulation, int format) {
			if (pixels == null)
				throw new NullPointerException("drawPixels short");
			if(offset < 0 || pixels.length < width*height)
				throw new ArrayIndexOutOfBoundsException("drawPixels short");
			// processAlpha is true only for the two formats with an alpha field and becomes the
			// transparency flag of the int drawPixels call; any other format is rejected before
			// any conversion.
			boolean processAlpha = false;
			switch(format){
			case TYPE_USHORT_4444_ARGB:
			case TYPE_USHORT_1555_ARGB:
				processAlpha = true;
				break;
			case TYPE_USHORT_444_RGB:
			case TYPE_USHORT_555_RGB:
			case TYPE_USHORT_565_RGB:
				processAlpha = false;
				break;
			default :
				throw new IllegalArgumentException("Unknown short pixel format in drawPixels.");
			}
			// Only the length is compared, so an array of the same length reuses the buffer and
			// every entry is overwritten below.
			if(cacheShortPixels == null
					|| cacheShortPixels.length != pixels.length)
				cacheShortPixels = new int[pixels.length];
			int pixel = 0;
			// Every element of pixels is converted, not only the width*height region. Colours are
			// widened by shifting alone, so 444 value 0x0FFF becomes 0xF0F0F0 and 565 value 0xF800
			// becomes 0xF80000.
			for(int i = 0; i < pixels.length; ++i){
				switch(format){
				case TYPE_USHORT_444_RGB:
					pixel = ((pixels[i]&0xf00)<<12&0xff0000) |
							((pixels[i]&0xf0)<<8&0xff00) |
							((pixels[i]&0xf)<<4&0xff);
					cacheShortPixels[i] = pixel;
					break;
				case TYPE_USHORT_1555_ARGB:
					// The single alpha bit maps to fully opaque 0xff000000 or to zero alpha; no
					// value in between is produced.
					pixel = ((pixels[i]&0x8000) != 0 ? 0xff000000 : 0) |
					((pixels[i]&0x7c00)<<9&0xff0000) |
					((pixels[i]&0x3e0)<<6&0xff00) |
					((pixels[i]&0x1f)<<3&0xff);
					cacheShortPixels[i] = pixel;
					break;
				case TYPE_USHORT_555_RGB:
					pixel = ((pixels[i]&0x7c00)<<9&0xff0000) |
							((pixels[i]&0x3e0)<<6&0xff00) |
							((pixels[i]&0x1f)<<3&0xff);
					cacheShortPixels[i] = pixel;
					break;
				case TYPE_USHORT_565_RGB:
					pixel = ((pixels[i]&0xf800)<<8&0xff0000) |
							((pixels[i]&0x7e0)<<5&0xff00) |
							((pixels[i]&0x1f)<<3&0xff);
					cacheShortPixels[i] = pixel;
					break;
				case TYPE_USHORT_4444_ARGB:
					// The four alpha bits are shifted like the colour bits, so alpha 0xF becomes
					// 0xF0 rather than 0xFF.
					pixel = ((pixels[i]&0xf000)<<16&0xff000000) |
							((pixels[i]&0xf00)<<12&0xff0000) |
							((pixels[i]&0xf0)<<8&0xff00) |
							((pixels[i]&0xf)<<4&0xff);
					cacheShortPixels[i] = pixel;
					break;
				
				default :
					throw new IllegalArgumentException("Unknown short pixel format in drawPixels.");
				}
			}
			
			// A scanlength below width is raised to width, so scanlength 0 with width 10 reads
			// rows 10 values apart.
			int fixStride = scanlength < width ? width : scanlength;
			// Drawn as ARGB ints, turned like them with the top-left corner at x, y.
			drawPixels(cacheShortPixels, processAlpha, offset, fixStride, x, y, width, height,
					manipulation, TYPE_INT_8888_ARGB);
		}
		
		// Moves the anchored position to the top-left corner; the anchor bits must form a valid combination.
		private void transCoordinates(int x, int y, int width, int height, int anchor)
		{
			// Anchor 0 is handled as 20. The vertical bits are checked first: 0x20 moves y up by
			// the full height and 2 by half of it, while 0x10 leaves y. Bit 0x40, a missing
			// vertical bit or a clashing pair sets anchor_invalid. With anchor 0x21, width 10 and
			// height 6 at 50, 40 the result is 45, 34.
			if (anchor == 0){
				anchor = 20;
			}
	        boolean anchor_invalid = (anchor & 0x40) != 0;
	        if( (anchor & 0x10) != 0 )  {
	            if( (anchor & 0x22) != 0 ) {
	                anchor_invalid=true;
	            }
	        } else if( (anchor & 0x20) != 0 ) {
	            if( (anchor & 2) != 0 ) {
	                anchor_invalid=true;
	            } else {
	                y -= height;
	            }
	        } else if( (anchor & 2) != 0 ) {
	            y -= height >>> 1;
	        } else {
	            anchor_invalid = true;
	        }
	        // The horizontal bits work the same way: 8 moves x left by the width, 1 by half of it,
	        // 4 leaves x, and a clashing or missing bit is invalid.
	        if( (anchor & 4) != 0 ) {
	            if( (anchor & 9) != 0 ) {
	                anchor_invalid = true;
	            }
	        } else if( (anchor & 8) != 0 ) {
	            if( (anchor & 1) != 0 ) {
	                anchor_invalid = true;
	            } else {
	                x -= width;
	            }
	        } else if( (anchor & 1) != 0 ) {
	            x -= width >>> 1;
	        } else {
	            anchor_invalid = true;
	        }

	        // The error is thrown only after both checks, and coordinates keeps its old values in
	        // that case.
	        if( anchor_invalid ) throw new IllegalArgumentException("Bad Anchor");
	        
	        coordinates[0] = x; coordinates[1] = y; 
		}
		
		// Maps a Nokia manipulation value to an image transform value.
		private int transManipulation(int manipulation){
			// retVal starts at 2, so the cases that only break, FLIP_HORIZONTAL and 16564, return
			// 2; any value not listed, 0 included, returns 0.
			int retVal = 2;
			switch(manipulation){
			case ROTATE_90:
				retVal = 6;
				break;
			case ROTATE_180:
				retVal = 3;
				break;
			case ROTATE_270:
				retVal = 5;
				break;
			case FLIP_HORIZONTAL:
			case 16564:
				break;
			case 8282:
				retVal = 7;
				break;
			case 8372:
				retVal = 1;
				break;
			case 8462:
				retVal = 4;
				break;
			case FLIP_VERTICAL:
				retVal = 1;
				break;
			case 16474:
				retVal = 4;
				break;
			case 16654:
				retVal = 7;
				break;
			case 24576:
				retVal = 3;
				break;
			default:
				retVal = 0;
				break;
			}
			return retVal;
			}
		public void drawPolygon(int[] x, int xOffset, int[] y, int yOffset, int count,
				int color) {
			if(x == null || y == null)
				throw new NullPointerException("drawPolygon");
			// xMax and yMax index the last point. After count - 1 edges from each point to the
			// next, the edge from the last point back to the first closes the outline. The colour
			// set here stays on the Graphics afterwards.
			int xMax = xOffset + count - 1;
			int yMax = yOffset + count - 1;

			graphics.setColor(color);
			
			for(int i = 0; i < count - 1; ++i){
				// Throws before the first edge when the count runs past the end of either array.
				if(xMax >= x.length || yMax >= y.length)
					throw new ArrayIndexOutOfBoundsException("drawPolygon");
				graphics.drawLine(x[i + xOffset], y[i + yOffset], x[i+ xOffset + 1], y[i + yOffset + 1]);
			}
			graphics.drawLine(x[xMax], y[yMax], x[xOffset], y[yOffset]);
		}

		public void drawTriangle(int x1, int y1, int x2, int y2, int x3, int y3,
				int color) {
			// Sets the colour and leaves it set, unlike fillTriangle, which restores the previous
			// colour.
			graphics.setColor(color);
			graphics.drawLine(x1, y1, x2, y2);
			graphics.drawLine(x2, y2, x3, y3);
			graphics.drawLine(x3, y3, x1, y1);
		}


		// Fill a polygon by dividing it to several triangles.
		public void fillPolygon(int[] polyX, int xOffset, int[] polyY,
				int yOffset, int numberOfPoints, int color) {
			// Ear clipping: the vertex with the least x and its two neighbours form the candidate
			// triangle. Fewer than three points draw nothing. Only the numberOfPoints points from
			// the offsets are taken.
			int[] xs = new int[numberOfPoints], ys = new int[numberOfPoints];
			// Copying into fresh arrays leaves the caller's arrays untouched when vertices are
			// removed below; the copy throws when an offset plus numberOfPoints runs past an
			// array's end.
			System.arraycopy(polyX, xOffset, xs, 0, numberOfPoints);
			System.arraycopy(polyY, yOffset, ys, 0, numberOfPoints);
			polyX = xs;
			polyY = ys;
			// Each pass either fills one ear and drops its leftmost vertex, or splits once and
			// stops. The loop therefore ends when two or fewer vertices remain, or after a split.
			while (polyX.length > 2) {
				int leastIndex = indexOfLeast(polyX);
				int next = (leastIndex + 1) % polyX.length;
				int prev = (leastIndex > 0) ? leastIndex - 1 : polyX.length - 1;
				boolean found = false;
				int optimalEar = -1;
				// Only polygons with more than three vertices are searched. Among the other
				// vertices inside the candidate triangle, the one with the least x is kept, and
				// the first is kept on ties.
				if (polyX.length > 3) {
					for (int i = 0; i < polyX.length; i++) {
						if (i != leastIndex && i != next && i != prev
								&& withinBounds(polyX[i], polyY[i],
										polyX[leastIndex], polyY[leastIndex],
										polyX[next], polyY[next], polyX[prev],
										polyY[prev])) {
							if (!found || polyX[i] < polyX[optimalEar]) {
								found = true;
								optimalEar = i;
							}
						}
					}
				}
				// With no vertex inside, the candidate triangle is filled and the leftmost vertex
				// removed. For a square with corners (0,0), (4,0), (4,4), (0,4), leastIndex is 0
				// and the triangle (0,0), (4,0), (0,4) is filled before the three remaining points
				// form the last one.
				if (!found) {
					graphics.setColor(color);
					graphics.fillTriangle(polyX[leastIndex],
							polyY[leastIndex], polyX[next], polyY[next],
							polyX[prev], polyY[prev]);
					int nextPoly[][] = trimEar(polyX, polyY, leastIndex);
					polyX = nextPoly[0];
					polyY = nextPoly[1];
				} else {
					// An inside vertex means the candidate triangle is not an ear. The polygon is
					// cut along the diagonal from the leftmost vertex to that vertex, both parts
					// are filled by recursive calls, and then this loop ends.
					int splitedPoly[][][] = split(polyX, polyY, leastIndex,
							optimalEar);
					int poly1[][] = splitedPoly[0];
					int poly2[][] = splitedPoly[1];
					fillPolygon(poly1[0], 0, poly1[1], 0, poly1[0].length, color);
					fillPolygon(poly2[0], 0, poly2[1], 0, poly2[0].length, color);
					break;
				}
			}
		}

		public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3,
				int color) {
			// Saves and restores the current colour, so the fill leaves the Graphics colour as it
			// was.
			int currentColor = graphics.getColor();
			graphics.setColor(color);
			graphics.fillTriangle(x1, y1, x2, y2, x3, y3);
			graphics.setColor(currentColor);

		}

		public void getPixels(byte[] pixels, byte[] alpha, int offset,
				int scanlength, int x, int y, int width,
				int height, int format) {
			Log.d("DirectGraphics","getPixels byte[]");
			
		}

		public void getPixels(int[] pixels, int offset, int scanlength,
				int x, int y, int width, int height,
				int format) {
			// Throws for a null array, a negative offset or an array shorter than width * height.
			if (pixels == null)
				throw new NullPointerException("array_int getPixels");
			if(offset < 0 || pixels.length < width*height)
				throw new ArrayIndexOutOfBoundsException("array_int getPixels");
			// 8888 leaves the array as it is. 888 clears the alpha byte of each value in the width
			// by height region, indexed from offset with scanlength per row. Other formats throw.
			switch(format){
			case TYPE_INT_8888_ARGB : {
				return ;
			}
			case TYPE_INT_888_RGB : {
				for(int i = 0; i < width; ++i)
					for(int j = 0; j < height; ++j)
						pixels[offset + i + j * scanlength] = pixels[offset + i + j * scanlength]&0xffffff;
				return ;
			}
			}
			throw new IllegalArgumentException("array_int getPixels");

		}

		public void getPixels(short[] pixels, int offset, int scanlength,
				int x, int y, int width, int height,
				int format) {
			Log.d("DirectGraphics","getPixels short[]");
			
		}
		
		public void setARGBColor(int argbColor) 
		{
			// Hands the whole int, alpha byte included, to setColor.
			graphics.setColor(argbColor);
		}

		public int getNativePixelFormat() 
		{
			// Always reports the 8888 ARGB int format, the same format the short drawPixels
			// converts into.
			return TYPE_INT_8888_ARGB;
		}

		public int getAlphaComponent() 
		{
			// Reports the alpha level count from the EventDispatcher instance obtained with a null
			// argument.
			return EventDispatcher.getInstance(null).numAlphaLevels();
		}
	}
}
