/*
 * Builds a vertical LinearLayout with an optional title and one content view chosen by
 * appearanceMode when the item is constructed. That view is a text view with the plain text, a
 * text view showing the text as a tel: link, or a button. A click on it hands the current command
 * and this item to the item's command listener, but only when both are set. All views are made in
 * the constructor from the activity UiManager supplies, and getView returns the layout to whatever
 * places it on screen.
 */
package com.app.ui;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StringItem extends Item {

	private final Activity activity;
	private int appearanceMode;
	/**
	 * url is set only in mode 1 with non-null text; text "123" gives "<a href=tel:123>123</a>".
	 */
	private String text, url;
	private LinearLayout linearLayout;
	private TextView textView, title;
	private Button button;
	/**
	 * Stored by setFont and returned by getFont; no view reads it.
	 */
	private Font font;
	/**
	 * Default command with an empty label, so clicks reach the listener before setDefaultCommand is
	 * called. setDefaultCommand(null) stops click forwarding.
	 */
	private Command command = new Command("", 8, 0 );

	public StringItem(String label, String text) {
		this(label, text, 0);
	}

	/**
	 * A mode other than 0, 1 or 2 adds no content view, so the layout holds at most the title, yet
	 * the mode is still recorded.
	 */
	public StringItem(String label, String text, int appearanceMode) {
		super(label);
		this.text = text;
		this.activity = org.meteoroid.core.UiManager.getActivity();

		linearLayout = new LinearLayout(activity);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		linearLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
		textView = new TextView(activity);
		button = new Button(activity);
		title = new TextView(activity);

		// A null label adds no title view, so the content view becomes the first child.
		if (label != null) {
			title.setText(label);
			title.setTextSize(20.0f);
			linearLayout.addView(title, new ViewGroup.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		// 0: plain text, 1: phone link, 2: button.
		switch (appearanceMode) {
		case 0:
			if (text != null)
				textView.setText(text);
			// The listener reads the command field on each click, so a later setDefaultCommand
			// takes effect without registering the listener again.
			textView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (command != null && getItemCommandListener() != null)
						getItemCommandListener().commandAction(command, StringItem.this);
				}

			});
			linearLayout.addView(textView, new ViewGroup.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			linearLayout.postInvalidate();
			break;
		case 1:
			if (text != null) {
				url = "<a href=" + "tel:" + text + ">" + text + "</a>";
				// Html.fromHtml turns the anchor into a styled span whose visible text is the
				// number itself.
				textView.setText(Html.fromHtml(url));
			}
			textView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (command != null && getItemCommandListener() != null)
						getItemCommandListener().commandAction(command, StringItem.this);
				}

			});
			linearLayout.addView(textView, new ViewGroup.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			linearLayout.postInvalidate();
			break;

		case 2:
			button.setText(text);
			linearLayout.addView(button, new ViewGroup.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			button.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (command != null && getItemCommandListener() != null)
						getItemCommandListener().commandAction(command, StringItem.this);
				}

			});
			linearLayout.postInvalidate();
			break;
		}
		// Only records the mode. The views were chosen above, so a later setAppearanceMode does not
		// rebuild them.
		setAppearanceMode(appearanceMode);

	}

	public void setFont(Font font) {
		this.font = font;
	}

	@Override
	public void setDefaultCommand(Command command) {
		this.command = command;
	}

	public void setAppearanceMode(int appearanceMode) {
		this.appearanceMode = appearanceMode;
	}

	public String getText() {
		return text;

	}

	@Override
	public LinearLayout getView() {
		return linearLayout;
	}

	public Font getFont() {
		return font;

	}

	public int getAppearanceMode() {
		return appearanceMode;
	}

	/**
	 * Updates the stored text and textView; postInvalidate only queues a redraw, so this may be
	 * called off the UI thread.
	 */
	public void setText(String text) {
		this.text = text;
		textView.setText(text);
		textView.postInvalidate();

	}
}
