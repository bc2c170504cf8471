/*
 * Checks the form items through their Android views. A Gauge shows its value in a ProgressBar, or
 * in a SeekBar when interactive. Clicks on Gauge and StringItem views reach the
 * ItemCommandListener. An ImageItem shows its image under its text, and a Spacer keeps its size.
 * Every command is recorded in heard as "label@class", and each test registers a freshly set-up
 * activity with UiManager first.
 */
package com.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.meteoroid.core.UiManager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItemsTest {

	private final List<String> heard = new ArrayList<String>();
	private final ItemCommandListener listener = new ItemCommandListener() {
		public void commandAction(Command c, Item item) {
			heard.add(c.getLabel() + "@" + item.getClass().getSimpleName());
		}
	};

	@Before
	public void setUp() {
		UiManager.setActivity(Robolectric.buildActivity(android.app.Activity.class).setup().get());
	}

	@Test
	public void gaugesShowTheirValueAndATappedBarSendsTheItemCommand() {
		Gauge bar = new Gauge("HP", false, 10, 4);
		ProgressBar progress = (ProgressBar) bar.getView().getChildAt(0);
		assertEquals(4, bar.getValue());
		assertEquals(10, progress.getMax());
		bar.setValue(7);
		assertEquals(7, progress.getProgress());
		// A click before a listener and a default command are set records nothing.
		progress.performClick(); // no listener yet: ignored
		bar.setItemCommandListener(listener);
		bar.setDefaultCommand(new Command("Heal", 8, 0));
		progress.performClick();
		assertEquals(List.of("Heal@Gauge"), heard);

		Gauge slider = new Gauge("Volume", true, 20, 5);
		SeekBar seek = (SeekBar) slider.getView().getChildAt(0);
		assertEquals(20, seek.getMax());
		assertEquals(5, seek.getProgress());
		slider.setValue(8);
		assertEquals(8, seek.getProgress());

		// A non-interactive gauge with an indefinite maximum shows an indeterminate bar.
		ProgressBar busy = (ProgressBar) new Gauge("Wait", false, Gauge.INDEFINITE, Gauge.INCREMENTAL_IDLE).getView().getChildAt(0);
		assertTrue(busy.isIndeterminate());
	}

	@Test
	public void gaugesFollowADragAndANewMaxAndAnEmptyPhoneLinkIsBuilt() {
		Gauge slider = new Gauge("Volume", true, 20, 5);
		// A right key press on the slider moves it one step, from 5 to 6, and the gauge reads the
		// new value.
		slider.getView().getChildAt(0).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(6, slider.getValue());
		Gauge bar = new Gauge("HP", false, 10, 4);
		bar.setMaxValue(20);
		assertEquals(20, ((ProgressBar) bar.getView().getChildAt(0)).getMax());
		// A StringItem with no label and no text still builds a view with exactly one child.
		assertEquals(1, new StringItem(null, null, 1).getView().getChildCount());
	}

	@Test
	public void stringItemClicksReachTheItemCommandListener() {
		StringItem text = new StringItem("Name", "Ann");
		text.setItemCommandListener(listener);
		assertEquals("Ann", text.getText());
		assertEquals("Name", ((TextView) text.getView().getChildAt(0)).getText().toString());
		// The first click, before any default command is set, still reaches the listener, with an
		// empty label; the click after setting Edit carries that label.
		text.getView().getChildAt(1).performClick();
		text.setDefaultCommand(new Command("Edit", 8, 0));
		text.getView().getChildAt(1).performClick();

		// Appearance 2 gives a single child view, and a click on it sends the command with an
		// empty label.
		StringItem button = new StringItem(null, "Go", 2);
		button.setItemCommandListener(listener);
		button.getView().getChildAt(0).performClick();
		assertEquals(List.of("@StringItem", "Edit@StringItem", "@StringItem"), heard);
	}

	@Test
	public void imageItemShowsItsImageUnderItsTextAndSpacersKeepTheirSize() {
		Image img = Image.createRgbImage(new int[] {0xFF0000FF, 0xFF0000FF}, 2, 1, false);
		ImageItem item = new ImageItem("Logo", img, 0, "the logo");
		assertEquals("the logo", ((TextView) item.getView().getChildAt(0)).getText().toString());
		ImageView view = (ImageView) item.getView().getChildAt(1);
		assertSame(img.getBitmap(), ((BitmapDrawable) view.getDrawable()).getBitmap());

		Spacer gap = new Spacer(30, 8);
		ViewGroup.LayoutParams size = gap.getView().getLayoutParams();
		assertEquals(30, size.width);
		assertEquals(8, size.height);
		try {
			// The call is refused and the earlier width of 30 remains.
			gap.setMinimumSize(-1, 8); // would read as FILL_PARENT
			throw new AssertionError("negative size accepted");
		} catch (IllegalArgumentException refused) {
			assertEquals(30, gap.getView().getLayoutParams().width);
		}
	}
}
