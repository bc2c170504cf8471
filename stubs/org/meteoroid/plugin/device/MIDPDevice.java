// Stand-in for the Meteoroid host's MIDP device: the MIDP Sprite transforms as Android matrices,
// and ImageGraphics, the Graphics that really draws (on an android.graphics.Canvas over a Bitmap).
package org.meteoroid.plugin.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.app.ui.Font;
import com.app.ui.Graphics;
import com.app.ui.Image;

public class MIDPDevice {

    public MIDPDevice() {
    }

    /**
     * Concatenates the MIDP Sprite transform onto m (applied after what m already does):
     * 0 NONE, 1 MIRROR_ROT180, 2 MIRROR, 3 ROT180, 4 MIRROR_ROT270, 5 ROT90, 6 ROT270,
     * 7 MIRROR_ROT90. Rotations are clockwise on screen; a mirror is applied before the rotation.
     */
    public void applyTransform(int transform, Matrix m) {
        switch (transform) {
            case 1:
                m.postScale(1, -1);
                break;
            case 2:
                m.postScale(-1, 1);
                break;
            case 3:
                m.postRotate(180);
                break;
            case 4:
                m.postScale(-1, 1);
                m.postRotate(270);
                break;
            case 5:
                m.postRotate(90);
                break;
            case 6:
                m.postRotate(270);
                break;
            case 7:
                m.postScale(-1, 1);
                m.postRotate(90);
                break;
            // A transform outside 0 to 7 lands here and leaves the matrix untouched, so drawRegion
            // draws the region untransformed, where MIDP's drawRegion throws
            // IllegalArgumentException.
            default:
                break;
        }
    }

    /**
     * Draws into a Bitmap. Translation and clip live on the Canvas: every call to setClip or
     * translate rebuilds them from the saved, untouched state, so a clip can also grow again.
     */
    public static class ImageGraphics extends Graphics {
        private static final MIDPDevice transforms = new MIDPDevice();

        private final Bitmap bitmap;
        private final Canvas canvas;
        private final Paint fill = new Paint();
        private final Paint stroke = new Paint();
        private final Paint bitmapPaint = new Paint();
        private final Paint textPaint = new Paint();
        private final Matrix matrix = new Matrix();
        private final RectF bounds = new RectF();
        private Font font = Font.getDefaultFont();
        private int clipX, clipY, clipWidth, clipHeight;

        public ImageGraphics(Bitmap bitmap) {
            this.bitmap = bitmap;
            canvas = new Canvas(bitmap);
            fill.setStyle(Paint.Style.FILL);
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setStrokeWidth(0);
            setColor(0);
            prepare();
        }

        @Override
        public void prepare() {
            super.translate(-getTranslateX(), -getTranslateY());
            clipX = 0;
            clipY = 0;
            clipWidth = bitmap.getWidth();
            clipHeight = bitmap.getHeight();
            applyState();
        }

        private void applyState() {
            canvas.restoreToCount(1);
            canvas.save();
            canvas.clipRect(clipX, clipY, clipX + clipWidth, clipY + clipHeight);
            canvas.translate(getTranslateX(), getTranslateY());
        }

        @Override
        public void translate(int x, int y) {
            super.translate(x, y);
            applyState();
        }

        @Override
        public void setClip(int x, int y, int width, int height) {
            clipX = x + getTranslateX();
            clipY = y + getTranslateY();
            clipWidth = Math.max(0, width);
            clipHeight = Math.max(0, height);
            applyState();
        }

        public void clipRect(int x, int y, int width, int height) {
            int left = Math.max(clipX, x + getTranslateX());
            int top = Math.max(clipY, y + getTranslateY());
            int right = Math.min(clipX + clipWidth, x + getTranslateX() + width);
            int bottom = Math.min(clipY + clipHeight, y + getTranslateY() + height);
            setClip(left - getTranslateX(), top - getTranslateY(), right - left, bottom - top);
        }

        @Override
        public int getClipX() {
            return clipX - getTranslateX();
        }

        @Override
        public int getClipY() {
            return clipY - getTranslateY();
        }

        @Override
        public int getClipWidth() {
            return clipWidth;
        }

        @Override
        public int getClipHeight() {
            return clipHeight;
        }

        @Override
        public void setColor(int RGB) {
            super.setColor(RGB);
            int argb = 0xFF000000 | RGB;
            fill.setColor(argb);
            stroke.setColor(argb);
        }

        @Override
        public void setFont(Font font) {
            this.font = font == null ? Font.getDefaultFont() : font;
        }

        @Override
        public Font getFont() {
            return font;
        }

        @Override
        public void fillRect(int x, int y, int width, int height) {
            if (width > 0 && height > 0) {
                canvas.drawRect(x, y, x + width, y + height, fill);
            }
        }

        /** Outlines (width + 1) x (height + 1) pixels, as MIDP does. */
        @Override
        public void drawRect(int x, int y, int width, int height) {
            if (width < 0 || height < 0) {
                return;
            }
            fillRect(x, y, width + 1, 1);
            fillRect(x, y + height, width + 1, 1);
            fillRect(x, y, 1, height + 1);
            fillRect(x + width, y, 1, height + 1);
        }

        /** Both end points are drawn. */
        @Override
        public void drawLine(int x1, int y1, int x2, int y2) {
            canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, stroke);
            canvas.drawPoint(x2 + 0.5f, y2 + 0.5f, stroke);
        }

        /** MIDP angles run counter-clockwise from 3 o'clock, Android's clockwise. */
        @Override
        public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
            bounds.set(x + 0.5f, y + 0.5f, x + width + 0.5f, y + height + 0.5f);
            canvas.drawArc(bounds, -startAngle, -arcAngle, false, stroke);
        }

        @Override
        public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
            bounds.set(x, y, x + width, y + height);
            canvas.drawArc(bounds, -startAngle, -arcAngle, true, fill);
        }

        @Override
        public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
            bounds.set(x, y, x + width, y + height);
            canvas.drawRoundRect(bounds, arcWidth / 2f, arcHeight / 2f, fill);
        }

        @Override
        public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
            Path path = new Path();
            path.moveTo(x1, y1);
            path.lineTo(x2, y2);
            path.lineTo(x3, y3);
            path.close();
            canvas.drawPath(path, fill);
        }

        @Override
        public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha) {
            if (width <= 0 || height <= 0) {
                return;
            }
            int[] pixels = new int[width * height];
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    int p = rgbData[offset + row * scanlength + col];
                    pixels[row * width + col] = processAlpha ? p : 0xFF000000 | p;
                }
            }
            canvas.drawBitmap(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888), x, y, bitmapPaint);
        }

        @Override
        public void drawImage(Image img, int x, int y, int anchor) {
            // The anchor is not checked: with both HCENTER and RIGHT, HCENTER wins, and BASELINE
            // is treated as TOP, whereas MIDP's drawImage throws IllegalArgumentException for such
            // anchors.
            canvas.drawBitmap(img.bitmap, anchorX(x, img.getWidth(), anchor), anchorY(y, img.getHeight(), anchor), bitmapPaint);
        }

        /**
         * Draws the source region turned by the MIDP transform; the anchor applies to the turned
         * region (its width and height swap for transforms 4 to 7).
         */
        @Override
        public void drawRegion(Image src, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor) {
            matrix.reset();
            transforms.applyTransform(transform, matrix);
            bounds.set(0, 0, width, height);
            matrix.mapRect(bounds);
            int w = Math.round(bounds.width());
            int h = Math.round(bounds.height());
            matrix.postTranslate(anchorX(x_dest, w, anchor) - bounds.left, anchorY(y_dest, h, anchor) - bounds.top);
            canvas.save();
            canvas.concat(matrix);
            // The source region is not checked against the image, nor is src checked against this
            // Graphics' own image, cases where MIDP's drawRegion throws IllegalArgumentException.
            canvas.drawBitmap(src.bitmap, new Rect(x_src, y_src, x_src + width, y_src + height), new Rect(0, 0, width, height), bitmapPaint);
            canvas.restore();
        }

        @Override
        public void drawString(String str, int x, int y, int anchor) {
            textPaint.set(font.getPaint());
            textPaint.setColor(fill.getColor());
            int left = anchorX(x, font.stringWidth(str), anchor);
            int baseline;
            if ((anchor & BASELINE) != 0) {
                baseline = y;
            } else {
                baseline = anchorY(y, font.getHeight(), anchor) + font.getBaselinePosition();
            }
            canvas.drawText(str, left, baseline, textPaint);
        }

        @Override
        public void drawSubstring(String str, int offset, int len, int x, int y, int anchor) {
            drawString(str.substring(offset, offset + len), x, y, anchor);
        }

        private static int anchorX(int x, int width, int anchor) {
            if ((anchor & HCENTER) != 0) {
                return x - width / 2;
            }
            if ((anchor & RIGHT) != 0) {
                return x - width;
            }
            return x;
        }

        private static int anchorY(int y, int height, int anchor) {
            if ((anchor & VCENTER) != 0) {
                return y - height / 2;
            }
            if ((anchor & BOTTOM) != 0) {
                return y - height;
            }
            return y;
        }
    }
}
