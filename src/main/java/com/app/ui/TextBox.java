/*
 * Puts a label and an EditText into a black vertical LinearLayout as a form item. Both are built
 * on the UI thread while the constructor blocks until they exist. The low 16 bits of the
 * constraints pick the keyboard input type, the PASSWORD bit turns on masking, and maxSize becomes
 * a length filter. delete, insert and setChars read the text with getString, build the new string
 * and write it back through setString, which waits for the UI thread to apply it.
 */
package com.app.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class TextBox extends Item {

	/**
	 * Base kinds 0 to 5 sit in the low 16 bits picked out by CONSTRAINT_MASK, and the flags from
	 * PASSWORD up are single higher bits, so EMAILADDR | PASSWORD = 65537 masks back to EMAILADDR.
	 */
	public static final int ANY = 0;
	public static final int EMAILADDR = 1;
	public static final int NUMERIC = 2;
	public static final int PHONENUMBER = 3;
	public static final int URL = 4;
	public static final int DECIMAL = 5;
	public static final int CONSTRAINT_MASK = 65535;
	public static final int PASSWORD = 65536;
	public static final int UNEDITABLE = 131072;
	public static final int SENSITIVE = 262144;
	public static final int NON_PREDICTIVE = 524288;
	public static final int INITIAL_CAPS_WORD = 1048576;
	public static final int INITIAL_CAPS_SENTENCE = 2097152;

	private int maxSize, constraints, caretPosition;
	/**
	 * Set to true on the UI thread under this object's lock; the constructor loops on it until it
	 * sees true.
	 */
	private boolean built;
	private LinearLayout linearLayout;
	private TextView textView;
	private EditText editText;

	public TextBox(final String title, final String text, final int maxSize,
			final int constraints) {
		super(title);
		this.maxSize = maxSize;
		this.constraints = constraints;
		org.meteoroid.core.UiManager.getActivity().runOnUiThread(new Runnable() {

			public void run() {
				Activity activity = org.meteoroid.core.UiManager.getActivity();
				// Create the layout.
				linearLayout = new LinearLayout(activity);
				linearLayout
						.setOrientation(android.widget.LinearLayout.VERTICAL);
				linearLayout.setBackgroundColor(Color.BLACK);
				// Create the label.
				textView = new TextView(activity);
				// setLabel posts its own task. That task runs after this one, and by then textView
				// is set.
				setLabel(title);
				linearLayout.addView(textView, new ViewGroup.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				// Create the edit box.
				editText = new EditText(activity);
				// Needs editText to exist, so it comes after the EditText is made; a later call
				// replaces this filter instead of adding a second one.
				setMaxSize(maxSize);
				// Applied at once: this task runs on the UI thread and editText exists.
				setString(text);
				// Conditionally lock out some stuff.
				switch (constraints & CONSTRAINT_MASK) {
				// Matched on the base type; the PASSWORD flag is applied after the switch.
				case ANY:
					editText.setSingleLine(true);
					editText.setInputType(InputType.TYPE_CLASS_TEXT);
					break;
				case EMAILADDR:
					editText.setSingleLine(true);
					editText.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
					break;
				case NUMERIC:
					editText.setSingleLine(true);
					editText.setInputType(InputType.TYPE_CLASS_NUMBER);
					break;
				case PHONENUMBER:
					editText.setSingleLine(true);
					editText.setInputType(InputType.TYPE_CLASS_PHONE);
					break;
				case URL:
					editText.setSingleLine(true);
					editText.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_URI);
					break;
				case DECIMAL:
					editText.setSingleLine(true);
					editText.setInputType(InputType.TYPE_CLASS_NUMBER
							| InputType.TYPE_NUMBER_FLAG_SIGNED
							| InputType.TYPE_NUMBER_FLAG_DECIMAL);
					break;
				// Any other base value leaves the EditText's default input type and line mode.
				default:
					break;
				}
				if ((constraints & PASSWORD) != 0) {
					editText.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
					editText.setTypeface(Typeface.MONOSPACE);
				}
				// Add the component itself.
				linearLayout.addView(editText, new ViewGroup.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				// Writing built under the lock also makes the views set by this task visible to
				// the waiting constructor.
				synchronized (TextBox.this) {
					built = true;
					TextBox.this.notify();
				}

			}
		});

		// Waits until the task has built the views; on the UI thread it has already run, and a
		// notify sent before this point is kept in built.
		synchronized (TextBox.this) {
			try {
				while (!built) TextBox.this.wait();
			} catch (InterruptedException e) {
				// Restores the interrupt flag so the caller can still see it; the wait then ends
				// even if built is still false.
				Thread.currentThread().interrupt();
			}
		}

	}

	@Override
	public void setLabel(final String title) {
		super.setLabel(title);

		org.meteoroid.core.UiManager.getHandler().post(new Runnable() {

			public void run() {
				textView.setText(title);
			}
		});
	}

	/**
	 * offset + length is the exclusive end, so "hello" with delete(1, 2) leaves "hlo"; an end past
	 * the text is cut to its length, while a negative or too-large offset throws.
	 */
	public void delete(int offset, int length) {
		StringBuffer currBuffer = new StringBuffer(getString());
		currBuffer.delete(offset, offset + length);
		setString(currBuffer.toString());
	}

	public int getCaretPosition() {
		return editText.getSelectionStart();
	}

	/**
	 * data must hold at least size() chars or arraycopy throws; the number of chars copied is
	 * returned.
	 */
	public int getChars(char[] data) {
		char[] chars = getString().toCharArray();
		System.arraycopy(chars, 0, data, 0, chars.length);
		return chars.length;
	}

	public int getConstraints() {
		return constraints;
	}

	public int getMaxSize() {
		return maxSize;
	}

	public String getString() {
		return editText.getText().toString();
	}

	@Override
	public LinearLayout getView() {
		return linearLayout;
	}

	@Override
	protected void hideNotify() {
		org.meteoroid.core.UiManager
				.getInputMethodManager()
				.hideSoftInputFromWindow(editText.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		Log.d("TextBox", "Force close soft input.");
	}

	@SuppressWarnings("unused")
	public void insert(String src, int position) {
		// position must lie in 0..size(); "abc" with insert("X", 1) becomes "aXbc".
		setString(new StringBuffer().append(getString().substring(0, position))
				.append(src).append(getString().substring(position))
				.toString());
	}

	@SuppressWarnings("unused")
	public void insert(char[] data, int offset, int length, int position) {
		insert(new String(data, offset, length), position);
	}

	@SuppressWarnings("unused")
	public void setChars(char[] data, int offset, int length) {
		setString(new String(data, offset, length));
	}

	/**
	 * Only stores the value; the input type set in the constructor stays as it was.
	 */
	public void setConstraints(int constraints) {
		this.constraints = constraints;
	}

	public void setInitialInputMode(String characterSubset) {
	}

	/**
	 * Replaces every filter on the edit box, and TextView runs text given to setText through them
	 * too, so setString text longer than maxSize is cut.
	 */
	public int setMaxSize(int maxSize) {
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxSize) });
		this.maxSize = maxSize;
		return maxSize;
	}

	/**
	 * Applied on the UI thread before this returns, so getString, size, delete and insert read the
	 * new text.
	 */
	public void setString(final String text) {
		// Called on the UI thread, runOnUiThread runs the task at once, so get returns without
		// blocking; a failure inside setText is rethrown unchecked with its cause.
		FutureTask<Void> set = new FutureTask<Void>(new Runnable() {

			 public void run() {
				 editText.setText(text);
			 }
			}, null);
		org.meteoroid.core.UiManager.getActivity().runOnUiThread(set);
		try {
			set.get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			throw new RuntimeException(e.getCause());
		}
	}

	@Override
	protected void showNotify() {
		editText.clearFocus();
	}

	public int size() {
		return getString().length();
	}

}
