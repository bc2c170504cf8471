/*
 * Robolectric tests for TextField and TextBox. Each case builds an item, takes its EditText as the
 * view's second child, and checks several behaviours: text cut to the maximum size, input type and
 * password masking from the constraint flags, edits, and caret position. Items are built in two
 * ways: on a helper thread while the test thread drains the main looper (offMain), or directly on
 * the test thread, which Robolectric runs as the main thread. idle() runs the tasks queued on the
 * main looper so that posted view changes land before an assertion reads them.
 */
package com.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.meteoroid.core.UiManager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextInputTest {

	@Before
	public void setUp() {
		// Each test gets a freshly created and resumed activity before any item is built.
		UiManager.setActivity(Robolectric.buildActivity(android.app.Activity.class).setup().get());
	}

	private static void idle() {
		// Runs the tasks queued on the main looper so far; without it, work the items posted there
		// stays pending.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The constructors post their views to the UI thread and wait: build them off it, as MIDlets do. */
	static <T> T offMain(Callable<T> build) throws Exception {
		FutureTask<T> task = new FutureTask<T>(build);
		new Thread(task).start();
		// The worker blocks until its posted views run, so the test thread must keep draining the
		// looper or the task never finishes.
		while (!task.isDone()) {
			idle();
		}
		// One more pass runs whatever was posted just before the task finished.
		idle();
		// get() rethrows a constructor failure wrapped in ExecutionException.
		return task.get();
	}

	@Test
	public void textFieldKeepsItsTextWithinMaxSizeAsANumberAndReportsTheCaret() throws Exception {
		// A seven-character initial text against a maximum of 4 keeps only its first four
		// characters.
		TextField field = offMain(() -> new TextField("Age", "1234567", 4, TextBox.NUMERIC));
		EditText edit = (EditText) field.getView().getChildAt(1);
		assertEquals("1234", field.getString());
		assertEquals(InputType.TYPE_CLASS_NUMBER, edit.getInputType());
		assertEquals(TextBox.NUMERIC, field.getConstraints());

		field.setString("42");
		idle();
		// Inserting "7" at index 1 of "42" gives "472".
		field.insert("7", 1);
		idle();
		assertEquals("472", field.getString());
		// The selection is moved on the EditText directly, and getCaretPosition must read it back.
		edit.setSelection(2);
		assertEquals(2, field.getCaretPosition());
	}

	@Test
	public void builtOnTheUiThreadFlaggedFieldsMaskNumbersFillBuffersAndTakeEditsInTurn() throws Exception {
		// Built straight on the test thread, with no offMain, which is what the test name refers
		// to.
		TextField field = new TextField("PIN", "12", 4, TextBox.NUMERIC | TextBox.PASSWORD);
		TextBox box = new TextBox("PIN", "34", 4, TextBox.NUMERIC | TextBox.SENSITIVE | TextBox.PASSWORD);
		for (EditText edit : new EditText[] {(EditText) field.getView().getChildAt(1), (EditText) box.getView().getChildAt(1)}) {
			assertEquals(InputType.TYPE_CLASS_NUMBER, edit.getInputType());
			assertTrue(edit.getTransformationMethod() instanceof PasswordTransformationMethod);
		}
		char[] chars = new char[2];
		// getChars returns the number of characters copied; a two-char buffer fits each
		// two-character text.
		assertEquals(2, field.getChars(chars));
		assertEquals("12", new String(chars));
		assertEquals(2, box.getChars(chars));
		assertEquals("34", new String(chars));

		// "34" becomes "345", then delete(0, 1) removes one character at offset 0, leaving "45".
		box.insert("5", 2);
		box.delete(0, 1);
		assertEquals("45", box.getString());
		// The field is edited off the main thread this time: "12" becomes "912", then two
		// characters from offset 1 go, leaving "9".
		assertEquals("9", offMain(() -> {
			field.insert("9", 0);
			field.delete(1, 2);
			return field.getString();
		}));
	}

	@Test
	public void textBoxIsATitledPasswordItemWithinMaxSize() throws Exception {
		// Maximum size 3 cuts "secret" to "sec".
		TextBox box = offMain(() -> new TextBox("PIN", "secret", 3, TextBox.PASSWORD));
		EditText edit = (EditText) box.getView().getChildAt(1);
		assertEquals("PIN", ((TextView) box.getView().getChildAt(0)).getText().toString());
		assertEquals("sec", box.getString());
		assertTrue(edit.getTransformationMethod() instanceof PasswordTransformationMethod);

		// Removing one character at offset 0 leaves "ec"; idle applies posted work before the
		// caret is moved on the EditText.
		box.delete(0, 1);
		idle();
		edit.setSelection(1);
		assertEquals("ec", box.getString());
		assertEquals(1, box.getCaretPosition());
	}
}
