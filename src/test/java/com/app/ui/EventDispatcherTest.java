/*
 * Checks that key and touch events reaching the host activity arrive at the current canvas as MIDP
 * key codes and screen coordinates. It also checks that setCurrent hides the old canvas, shows the
 * new one and puts its view under the activity's content. The activity is built but never created,
 * and it is registered with UiManager before each test. Each Probe records the calls it receives
 * in order.
 */
package com.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import cylera.skzl.AppActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.meteoroid.core.UiManager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventDispatcherTest {

	static class Probe extends Canvas {
		final List<String> log = new ArrayList<String>();

		@Override
		protected void paint(Graphics g) {
		}

		@Override
		protected void keyPressed(int k) {
			log.add("press " + k);
		}

		@Override
		protected void keyReleased(int k) {
			log.add("release " + k);
		}

		@Override
		protected void pointerPressed(int x, int y) {
			log.add("touch " + x + "," + y);
		}

		@Override
		protected void showNotify() {
			log.add("show");
		}

		@Override
		protected void hideNotify() {
			log.add("hide");
		}
	}

	private AppActivity host;
	/**
	 * Fetched from a static getInstance with a null argument; the instance is kept for every test
	 * in this class.
	 */
	private final EventDispatcher dispatcher = EventDispatcher.getInstance(null);

	@Before
	public void setUp() {
		// Built, not created: creating it would start the game's MIDlet.
		host = Robolectric.buildActivity(AppActivity.class).get();
		UiManager.setActivity(host);
	}

	@Test
	public void hostKeysAndTouchesReachTheCurrentCanvasInMidpTerms() {
		Probe canvas = new Probe();
		dispatcher.addListener(canvas);
		host.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		host.onKeyUp(KeyEvent.KEYCODE_SOFT_RIGHT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SOFT_RIGHT));
		host.onKeyDown(KeyEvent.KEYCODE_7, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7));
		host.onKeyDown(KeyEvent.KEYCODE_POUND, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POUND));

		View view = canvas.getView();
		view.layout(0, 0, 480, 640);
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 600, 0));
		dispatcher.hideNotify();

		// The expected codes follow MIDP: up is -1 and the right soft key is -7, while the 7 and
		// pound keys give their characters, 55 and 35. The touch at 100, 600 on a view 480 wide
		// arrives halved, as 50, 300.
		assertEquals(List.of("show", "press -1", "release -7", "press 55", "press 35", "touch 50,300", "hide"),
				canvas.log);
	}

	@Test
	public void setCurrentHidesTheOldAndShowsTheNewInTheActivity() {
		Probe first = new Probe();
		Probe second = new Probe();
		dispatcher.setCurrent(first);
		dispatcher.setCurrent(second);
		// Runs the posted view changes on the main looper before the parent view is checked.
		shadowOf(Looper.getMainLooper()).idle();
		dispatcher.keyPressed(-5);

		assertEquals(List.of("show", "hide"), first.log);
		assertEquals(List.of("show", "press -5"), second.log);
		assertSame(second, dispatcher.getCurrent());
		assertSame(host.findViewById(android.R.id.content), second.getView().getParent());
	}
}
