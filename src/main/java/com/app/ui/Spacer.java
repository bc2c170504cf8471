/*
 * Supplies an empty LinearLayout whose layout params fix its size, to space out neighbouring
 * items.
 */
package com.app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.meteoroid.core.UiManager;

/**
 * A fixed non-writable area intended to separate other items. A spacer can not contain any content.
 *
 */
public class Spacer extends Item {
    private LinearLayout linearLayout;

    public Spacer(int minWidth, int minHeight) {
        super("");
        linearLayout = new LinearLayout(UiManager.getActivity());
        setMinimumSize(minWidth, minHeight);
    }

    public Spacer(String labelString) {
        // The label argument is ignored, and the spacer gets a 10 by 10 size.
        this(10, 10);
    }

    @Override
    public View getView() {
        return linearLayout;
    }

    public void setMinimumSize(int minWidth, int minHeight) {
        // Negative sizes are rejected, since LayoutParams reads -1 and -2 as FILL_PARENT and
        // WRAP_CONTENT; 0 is allowed.
        if (minWidth < 0 || minHeight < 0) {
            throw new IllegalArgumentException();
        }
        ViewGroup.LayoutParams spacerParams = new ViewGroup.LayoutParams(minWidth, minHeight);
        linearLayout.setLayoutParams(spacerParams);
    }
}
