import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.app.ui.Canvas;
import com.app.ui.EventDispatcher;

import cylera.skzl.AppActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Does the phone's part for the launcher and the tests: starts AppActivity under Robolectric,
 * presses keys and taps the screen through the activity, and lets frames pass.
 */
class GameDriver {
	static final int FRAME_MS = 80;

	final ActivityController<AppActivity> controller;

	GameDriver() {
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		idle();
	}

	GameView game() {
		return (GameView) EventDispatcher.getInstance(null).getCurrent();
	}

	/** Lets n frames of the game's own thread pass. */
	void frames(int n) {
		for (int i = 0; i < n; i++) {
			try {
				Thread.sleep(FRAME_MS);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			idle();
		}
	}

	/** Waits up to maxFrames for the condition; false if it never held. */
	boolean until(int maxFrames, BooleanSupplier condition) {
		for (int i = 0; i < maxFrames; i++) {
			if (condition.getAsBoolean()) {
				return true;
			}
			frames(1);
		}
		return condition.getAsBoolean();
	}

	/** Ends the game's thread and the activity. */
	void close() {
		game().running = false;
		controller.pause().stop().destroy();
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Holds an Android key for the given frames, then lets it go. */
	void key(int androidKey, int heldFrames) {
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, androidKey));
		frames(heldFrames);
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, androidKey));
		frames(2);
	}

	void press(int androidKey) {
		key(androidKey, 2);
	}

	/** Touches the screen at a point of the 240x320 game screen. */
	void tap(int x, int y) {
		View view = game().getView();
		float vx = x * view.getWidth() / 240f, vy = y * view.getHeight() / 320f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, vx, vy, 0));
		frames(2);
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, vx, vy, 0));
		frames(2);
	}

	Bitmap screen() {
		return ((Canvas) game()).getScreenBitmap();
	}

	void saveScreen(File file) throws IOException {
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			screen().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The Android key for a launcher key name: UP DOWN LEFT RIGHT FIRE LSOFT RSOFT 0-9 STAR POUND. */
	static int keyCode(String name) {
		switch (name) {
		case "UP": return KeyEvent.KEYCODE_DPAD_UP;
		case "DOWN": return KeyEvent.KEYCODE_DPAD_DOWN;
		case "LEFT": return KeyEvent.KEYCODE_DPAD_LEFT;
		case "RIGHT": return KeyEvent.KEYCODE_DPAD_RIGHT;
		case "FIRE": return KeyEvent.KEYCODE_DPAD_CENTER;
		case "LSOFT": return KeyEvent.KEYCODE_SOFT_LEFT;
		case "RSOFT": return KeyEvent.KEYCODE_SOFT_RIGHT;
		case "STAR": return KeyEvent.KEYCODE_STAR;
		case "POUND": return KeyEvent.KEYCODE_POUND;
		default:
			if (name.length() == 1 && Character.isDigit(name.charAt(0))) {
				return KeyEvent.KEYCODE_0 + name.charAt(0) - '0';
			}
			throw new IllegalArgumentException("unknown key " + name);
		}
	}
}
