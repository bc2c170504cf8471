/*
 * Builds an image item as a vertical LinearLayout with a text line above an image view. The
 * constructor creates both views first, then passes its arguments through the setters, so the
 * views are filled the same way later calls fill them. The layout and preferredWidth values are
 * only stored and read back; they do not change either view.
 */
package com.app.ui;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.meteoroid.core.UiManager;

public class ImageItem extends Item {
    private Image image;
    private String altText;
    private int preferredWidth;
    private int layout;

    private LinearLayout linearLayout;
    private TextView textView;
    private ImageView imageView;

    public ImageItem(String labelText, Image image, int layout, String altText) {
        // Defaults the preferred width to 0.
        this(labelText, image, layout, altText, 0);
    }

    public ImageItem(String labelText, Image image, int layout, String altText, int preferredWidth) {
        super(labelText);
        Activity activity = UiManager.getActivity();

        // Create the view.
        linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // This text view shows altText, not the label; the label goes only to the superclass.
        textView = new TextView(activity);
        linearLayout.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        imageView = new ImageView(activity);
        linearLayout.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Set the content.
        if (image != null) {
            setImage(image);
        }
        setLayout(layout);
        if (altText != null) {
            setAltText(altText);
        }
        setPreferredWidth(preferredWidth);
    }

    public void setPreferredWidth(int width) {
        preferredWidth = width;
    }

    @Override
    public void setLayout(int layout) {
        this.layout = layout;
    }

    public void setAltText(String altText) {
        this.altText = altText;
        textView.setText(altText);
        textView.postInvalidate();
    }

    public void setImage(Image image) {
        this.image = image;
        // Needs a non-null image, because its bitmap is read directly; the constructor skips this
        // call when no image is given.
        imageView.setImageBitmap(image.getBitmap());
        imageView.postInvalidate();
    }

    @Override
    public LinearLayout getView() {
        return linearLayout;
    }

    public Image getImage() {
        return image;
    }

    public String getAltText() {
        return altText;
    }

    public int getPreferredWidth() {
        return preferredWidth;
    }

    @Override
    public int getLayout() {
        return layout;
    }
}
