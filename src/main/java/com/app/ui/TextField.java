/*
 * A full-screen counterpart of TextBox's editor: a parent-filling vertical layout with a label
 * view above an EditText, set up from the TextBox constraint constants. It is built on the UI
 * thread while the constructor waits. Text edits go through getString and setString, and setString
 * blocks until the UI thread has applied the text. onShown posts a task that appends each
 * command's view below the editor, and onHide posts one that removes them. The two calls must
 * alternate, because adding a view that already has a parent throws in Android.
 */
package com.app.ui;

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

public class TextField extends Screen {

	/**
	 * maxSize is written only by setMaxSize, first from the build task.
	 */
	private int maxSize, constraints;
	private LinearLayout linearLayout;
	private TextView textView;
	private EditText editText;
	private Screen owner=null;
	/**
	 * Set under this object's lock by the build task; the constructor waits until it is true.
	 */
	private boolean built;

	public TextField(final String title, final String text, final int maxSize,
			final int constraints) {
		super(title);
		this.constraints = constraints;
		// The views are built on the UI thread, at once when the constructor runs there. The
		// constructor then waits until they are built, so linearLayout and editText are set when
		// it returns.
		org.meteoroid.core.UiManager.getActivity().runOnUiThread(new Runnable() {

			public void run() {
				// Create the layout.
				linearLayout = new LinearLayout(org.meteoroid.core.UiManager.getActivity());
				linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
				linearLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
				textView = new TextView(org.meteoroid.core.UiManager.getActivity());
				textView.setLayoutParams(new ViewGroup.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				editText = new EditText(org.meteoroid.core.UiManager.getActivity());
				editText.setLayoutParams(new ViewGroup.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				// Label first, edit box second; command views added in onShown go after both.
				linearLayout.addView(textView);
				linearLayout.addView(editText);

				// Matched on the base type, so NUMERIC|PASSWORD = 65538 is a number; the PASSWORD
				// flag is applied after the switch.
				switch (constraints & TextBox.CONSTRAINT_MASK) {
				case TextBox.ANY:
					editText.setSingleLine(true);
					editText.setInputType(InputType.TYPE_CLASS_TEXT);
					break;
				case TextBox.EMAILADDR:
					editText.setSingleLine(true);
					editText.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
					break;
				case TextBox.NUMERIC:
					editText.setSingleLine(true);
					editText.setInputType(InputType.TYPE_CLASS_NUMBER);
					break;
				case TextBox.PHONENUMBER:
					editText.setSingleLine(true);
					editText.setInputType(InputType.TYPE_CLASS_PHONE);
					break;
				case TextBox.URL:
					editText.setSingleLine(true);
					editText.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_URI);
					break;
				case TextBox.DECIMAL:
					editText.setSingleLine(true);
					editText.setInputType(InputType.TYPE_CLASS_NUMBER
							| InputType.TYPE_NUMBER_FLAG_SIGNED
							| InputType.TYPE_NUMBER_FLAG_DECIMAL);
					break;
				default:
					break;
				}
				if ((constraints & TextBox.PASSWORD) != 0) {
					editText.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
					editText.setTypeface(Typeface.MONOSPACE);
				}
				// The length filter is in place before the first text is put in, so initial text
				// longer than maxSize is cut.
				setMaxSize(maxSize);
				// A null text starts the box empty.
				editText.setText(text == null ? "" : text);
				// If this runs before the constructor starts waiting, built tells it the views are
				// there.
				synchronized (TextField.this) {
					built = true;
					TextField.this.notify();
				}

			}
		});
		synchronized (TextField.this) {
			try {
				while (!built) TextField.this.wait();
			} catch (InterruptedException e) {
				// Restores the interrupt flag for the caller; the wait ends then even if built is
				// still false.
				Thread.currentThread().interrupt();
			}
		}

	}

	/**
	 * The end is offset + length, exclusive; "hello" with delete(0, 2) leaves "llo".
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
	 * data must hold at least size() chars or arraycopy throws; the number copied is returned.
	 */
	public int getChars(char[] data) {
		char[] chars = getString().toCharArray();
		System.arraycopy(chars, 0, data, 0, chars.length);
		return chars.length;
	}

	public int getConstraints() {
		return constraints;
	}

	@Override
	public int getDisplayableType() {
		return 4;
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
		// position must be within 0..size(); "ab" with insert("X", 2) gives "abX".
		setString(new StringBuffer().append(getString().substring(0, position))
				.append(src).append(getString().substring(position))
				.toString());
	}

	@SuppressWarnings("unused")
	public void insert(char[] data, int offset, int length, int position) {
		insert(new String(data, offset, length), position);
	}

	/**
	 * Redraws only when owner is non-null; postInvalidate may be called from any thread.
	 */
	public void invalidate() {
		if(owner!=null)getView().postInvalidate();
	}

	@Override
	public void onHide() {
		super.onHide();
		 // Posted so the views are removed on the UI thread after super.onHide has run;
		 // requestLayout then remeasures the layout without them.
		 org.meteoroid.core.UiManager.getHandler().post(new Runnable() {
			
			public void run() {
				for(Command com:getCommands()){
					Log.d("Screen", "Remove command "+com.getLabel());
					getView().removeView(com.getView());
				}
				getView().requestLayout();
			}
		});
		
	}

	@Override
	public void onShown() {
		super.onShown();
		// Posted like onHide's task; each command's view is appended at the end of the layout,
		// below the edit box.
		org.meteoroid.core.UiManager.getHandler().post(new Runnable() {
			
			public void run() {				
				for(Command com:getCommands()){
					Log.d("Screen", "Add command "+com.getLabel());
					getView().addView(com.getView());
				}
				getView().requestLayout();
			}
		});
	}

	@SuppressWarnings("unused")
	public void setChars(char[] data, int offset, int length) {
		setString(new String(data, offset, length));
	}

	/**
	 * Only stores the value; the input type set at construction is not changed.
	 */
	public void setConstraints(int constraints) {
		this.constraints = constraints;
	}

	public void setInitialInputMode(String characterSubset) {
	}

	/**
	 * Replaces every filter on the edit box with one LengthFilter; maxSize 10 lets at most 10
	 * chars in.
	 */
	public int setMaxSize(int maxSize) {
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxSize) });
		this.maxSize = maxSize;
		return maxSize;
	}

	/**
	 * Applied on the UI thread before this returns, so getString or size called right after
	 * return the new text.
	 */
	public void setString(final String text) {
		// Blocks on get; on the UI thread runOnUiThread runs the task inline, so this returns at
		// once, and a failure in setText comes back as a RuntimeException with its cause.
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
		// Posted, so focus is cleared on the UI thread after the current message finishes.
		org.meteoroid.core.UiManager.getHandler().post(new Runnable() {
			
			public void run() {
				editText.clearFocus();
			}
		});
	}

	/**
	 * Counts the chars of the text now in the edit box.
	 */
	public int size() {
		return getString().length();
	}

}
