package com.app.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.enhance.MIDPHelper;

import org.meteoroid.core.BitmapHelper;
import org.meteoroid.core.DeviceManager;
import org.meteoroid.plugin.device.MIDPDevice;

/**
 * Wraps an Android Bitmap. width and height are copied from the bitmap once, at construction.
 */
public class Image {

  public Bitmap bitmap;

  public int height;
  public int width;

  private Graphics graphics;
  public boolean mutable;

  /**
   * Static and shared by every call to createImage(Image, int, int, int, int, int), so it is reset
   * before each use.
   */
  private static final Matrix transformMatrix = new Matrix();

  /**
   * Indicates whether this Image is mutable
   *
   * @return true if and only if this Image is mutable
   */
  public boolean isMutable() {
    return mutable;
  }

  private Image(Bitmap b, boolean isMutable) {
    bitmap = b;
    // A null bitmap leaves width and height at 0.
    if (null != b) {
      width = b.getWidth();
      height = b.getHeight();
    }
    mutable = isMutable;
  }

  public Image(Bitmap b) {
    this(b, false);
  }

  /**
   * Creates an immutable Image with set dimensions and pixels, from the RGB buffer.
   *
   * @param rgb         The array of rgb which the image's pixels set to
   * @param width       The width of the image to be created
   * @param height      The height of the image to be created
   * @param processAlpha Indicates Alpha is being processed
   * @return The created immutable Image with width and height from the the dimensions
   * passed in and the RGB data array, copied to the newly created Image
   * @throws IllegalArgumentException if the bitmap could not be created
   */
  public static Image createRgbImage(int[] rgb, int width, int height,
                                     boolean processAlpha) {
    Image image;
    Log.d("CreateImage", "From rgb array:" + rgb.length);
    Bitmap b = BitmapHelper.createRgbBitmap(rgb, width, height, processAlpha);
    if (null == b) {
      throw new IllegalArgumentException();
    }

    image = new Image(b);
    image.mutable = false;
    return image;
  }

  /**
   * Creates a new, mutable, blank Image with the set size.
   *
   * @param width  The width of the image to be created
   * @param height The height of the image to be created
   * @return created Mutable image with width and height from the dimensions passed in
   */
  public static Image createImage(int width, int height) {
    Log.d("CreateImage", "width:" + width + " height:" + height);
    Bitmap b = BitmapHelper.createBitmap(width, height, false, Color.BLACK);
    return new Image(b, true);
  }

  /**
   * Copies the pixels of a region of this Image into the given array.
   * Opaque black pixels in the array are reported as white.
   *
   * @param rgbData     The array the pixels are written to
   * @param offset      The index of the first value in rgbData to be written
   * @param scanlength  The relative offset in rgbData of corresponding pixels in consecutive rows in rgbData
   * @param x           The source x coordinate
   * @param y           The source y coordinate
   * @param width       The source width
   * @param height      The source height
   * @see #createRgbImage(int[], int, int, boolean)
   */
  public void getRGB(int[] rgbData, int offset, int scanlength,
                     int x, int y, int width, int height) {
    int actualScanLength;

    // Bitmap.getPixels rejects a stride whose magnitude is below width, so a short scanlength is
    // widened to width and keeps its sign. With width 10, scanlength 4 becomes 10 and -4 becomes
    // -10; 0 counts as negative and becomes -10.
    if (Math.abs(scanlength) < width) {
      actualScanLength = width * (scanlength > 0 ? 1 : -1);
    } else {
      actualScanLength = scanlength;
    }

    // Throws IllegalArgumentException if the region leaves the bitmap, and
    // ArrayIndexOutOfBoundsException if rgbData is too small for it.
    bitmap.getPixels(rgbData, offset, actualScanLength, x, y, width, height);

    // The pass covers only the entries written above: any of them equal to opaque black is
    // reported as white.
    for (int row = 0; row < height; row++) {
      for (int i = offset + row * actualScanLength; i < offset + row * actualScanLength + width; i++) {
        int rgb = rgbData[i];
        if (rgb == Color.BLACK) {
          rgb = Color.WHITE;
        }
        rgbData[i] = rgb;
      }
    }
  }

  public Bitmap getBitmap() {
    return bitmap;
  }

  /**
   * Creates an immutable Image whose raw bytes are in a specific
   * image data format, from a subset the byte array passed in.
   *
   * @param imageData The array holding the encoded image
   * @param imageOffset      The index of the first byte in imageData to be used
   * @param imageLength  The length of the section of the imageData to use
   * @throws IOException            If the data cannot be decoded
   * @return                        The created immutable Image from the supplied data
   */
  public static Image createImage(byte[] imageData, int imageOffset, int imageLength) throws IOException {
    Log.d("CreateImage", "With byte array:" + imageData.length +
       " offset:" + imageOffset + " length:" + imageLength);
    // Data that does not decode is reported as IOException, not as an Image without a bitmap.
    Bitmap b = BitmapHelper.decodeBytes(imageData, imageOffset, imageLength);
    if (null == b) {
      throw new IOException();
    }
    return new Image(b);
  }

  /**
   * Creates a new immutable Image from a region of a source Image, with the given transform applied.
   *
   * @param source the source image to copy the region from
   * @param x      the x coordinate of the region upper left corner.
   * @param y      the y coordinate of the region upper left corner
   * @param width  the width of the region
   * @param height the height of the region
   * @param transform the transform applied to the region
   * @throws NullPointerException If source is null
   * @throws IllegalArgumentException If the bitmap could not be created
   * @return the created Image with the selected region from the source
   * @see Image
   */
  public static Image createImage(Image source, int x, int y, int width, int height,
                                         int transform) {
    Image image;
    Log.d("CreateImage", "From a clip of another Image.");

    if (null == source) {
      throw new NullPointerException();
    }

    // The reset comes first because the matrix still holds the previous call's transform.
    transformMatrix.reset();
    transformMatrix.setTranslate(x, y);
    DeviceManager.device.applyTransform(transform, transformMatrix);
    // Bitmap.createBitmap itself throws IllegalArgumentException when the region lies outside the
    // source or has a size of 0 or less.
    Bitmap b = Bitmap.createBitmap(source.bitmap, x, y, width, height, transformMatrix, true);
    if (null == b) {
      throw new IllegalArgumentException("Area out of Image");
    }

    image = new Image(b);
    image.mutable = false;
    return image;
  }

  /**
   * Get the width of an image
   *
   * @return the image's width
   * @see Image
   */
  public int getWidth() {
    return width;
  }

  /**
   * Returns an immutable copy of the given Image.
   *
   * @param image  the source image to copy from
   * @return       the created immutable Image from the supplied data
   * @throws NullPointerException if image is null
   * @see Image
   */
  public static Image createImage(Image image) {
    Log.d("CreateImage", "Clone another Image.");
    // A null image throws NullPointerException when its bitmap is read. The copy is wrapped as
    // immutable.
    return new Image(Bitmap.createBitmap(image.bitmap));
  }

  /**
   * Gets Image height
   *
   * @return the image's height
   * @see Image
   */
  public int getHeight() {
    return height;
  }

  /**
   * Creates an  immutable Image from the specified stream
   *
   * @param stream for creating the Image
   * @return the created Immutable Image
   * @throws IOException if the stream cannot be decoded
   *                     @see Image
   */
  public static Image createImage(InputStream stream) throws IOException {
    Log.d("CreateImage", "From stream.");
    Bitmap b = BitmapHelper.decodeStream(stream);
    // A stream that does not decode is reported as IOException, not as an empty Image.
    if (null == b) {
      throw new IOException();
    }
    Image image = new Image(b);
    image.mutable = false;
    return image;
  }

  /**
   * Creates an Immutable Image from the specified resource
   *
   * @param resource the system resource to be used
   * @return the created Image
   * @throws IOException if the resource cannot be decoded
   * @see Image
   */
  public static Image createImage(String resource) throws IOException {
    Log.d("CreateImage", resource);
    return createImage(MIDPHelper.getResourceAsStream(Image.class, resource));
  }

  /**
   * Gets Graphics object associated with this mutable Image
   *
   * @return the graphics object associated with the current Image
   * @throws  IllegalStateException thrown if the image is not mutable
   * @see Image
   */
  public Graphics getGraphics() {
    if (!mutable) {
      throw new java.lang.IllegalStateException("Image is immutable");
    }
    // One Graphics is created lazily per mutable Image and reused. prepare() runs on every call,
    // not only on the first one.
    if (graphics == null) {
      graphics = new MIDPDevice.ImageGraphics(bitmap);
      Log.d(getClass().getName(), "Create a MutableImage Graphics." + getWidth() + " " + getHeight());
    }
    graphics.prepare();
    return graphics;
  }

}
