/*
 * Builds an Android widget for a gauge item and keeps its value and maximum in step with that
 * widget. The constructor builds one of three shapes: a draggable SeekBar when interactive, a
 * spinner when the maximum is INDEFINITE, and otherwise a horizontal ProgressBar. The chosen
 * widget goes into a vertical LinearLayout, which getView returns. The seek bar's listener copies
 * user drags back into value, while setValue and setMaxValue push changes out to whichever widget
 * exists, skipping the null one.
 */
package com.app.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import org.meteoroid.core.UiManager;

public class Gauge extends Item {
    public static final int CONTINUOUS_IDLE = 0;
    public static final int INCREMENTAL_IDLE = 1;
    public static final int CONTINUOUS_RUNNING = 2;
    public static final int INCREMENTAL_UPDATING = 3;
    /**
     * Passed as maxValue, -1 selects the spinner branch, where the state constants act as
     * initialValue to choose the spinner's style.
     */
    public static final int INDEFINITE = -1;

    private int maxValue;
    private int value;
    private boolean interactive;

    private LinearLayout linearLayout;
    private TextView textView;
    private ProgressBar progressBar;
    private SeekBar seekBar;

    public Gauge(String text, boolean interactive, int maxValue, int initialValue) {
        super(text);
        this.interactive = interactive;
        this.maxValue = maxValue;
        this.value = initialValue;

        Activity activity = UiManager.getActivity();

        // Create layout.
        linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // Title.
        textView = new TextView(activity);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextAppearance(textView.getContext(), android.R.style.TextAppearance_Large);

        if (interactive) {
            // Create interactive Gauge
            seekBar = new SeekBar(activity, null, android.R.attr.seekBarStyle);
            // A maxValue of 0 takes the bar's maximum from the layout's current width instead; the
            // horizontal bar below uses the same rule.
            if(maxValue == 0) {
                seekBar.setMax(getView().getWidth());
            } else {
                seekBar.setMax(maxValue);
            }
            seekBar.setProgress(initialValue);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    // Only user drags update value here, because the progress set by the
                    // constructor or setValue is already held in value.
                    if (fromUser) {
                        value = progress;
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                }
            });
            linearLayout.addView(seekBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            // Create non-interactive Gauge
            if (maxValue == INDEFINITE) {
                // Only INCREMENTAL_IDLE and CONTINUOUS_RUNNING create a widget; for 0 or 3
                // progressBar stays null and nothing is added, which the null checks in
                // setMaxValue and setValue allow for.
                if (initialValue == INCREMENTAL_IDLE) {
                    progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleLarge);
                    progressBar.setIndeterminate(true);
                    linearLayout.addView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else if (initialValue == CONTINUOUS_RUNNING) {
                    progressBar = new ProgressBar(activity);
                    linearLayout.addView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            } else {
                progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
                progressBar.setMinimumWidth(1);

                if (maxValue == 0) {
                    progressBar.setMax(getView().getWidth());
                } else {
                    progressBar.setMax(maxValue);
                }
                progressBar.incrementProgressBy(1);
                // Sets the starting position; for example, max 10 and initial 4 show the bar at
                // 40%.
                progressBar.setProgress(initialValue);
                progressBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click does nothing unless both the item's command listener and the
                        // inherited defaultCommand are set.
                        if (getItemCommandListener() != null && defaultCommand != null) {
                            getItemCommandListener().commandAction(defaultCommand, Gauge.this);
                        }
                    }
                });
                linearLayout.addView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    public int getMaxValue() {
        return maxValue;
    }

    /**
     * Returns the latest of the initial value, a setValue call or a user drag; drags only apply to
     * interactive gauges.
     */
    public int getValue() {
        return value;
    }

    @Override
    public LinearLayout getView() {
        return linearLayout;
    }

    public boolean isInteractive() {
        return interactive;
    }

    /**
     * Also sets the max of the bar shown.
     */
    public void setMaxValue(int maxValue) {
        // Unlike the constructor, 0 is passed straight through as a 0 maximum rather than replaced
        // by the layout width.
        this.maxValue = maxValue;
        if(progressBar != null) {
            progressBar.setMax(maxValue);
        }
        if(seekBar != null) {
            seekBar.setMax(maxValue);
        }
    }

    public void setValue(int value) {
        // On an interactive gauge this overwrites any dragged value, and the listener does not
        // copy it back, since fromUser is false.
        this.value = value;
        if(progressBar != null) {
            progressBar.setProgress(value);
        }
        if(seekBar != null) {
            seekBar.setProgress(value);
        }
        // postInvalidate queues the redraw on the UI thread, so this call may come from any
        // thread.
        linearLayout.postInvalidate();
    }
}
