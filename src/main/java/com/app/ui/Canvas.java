package com.app.ui;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import org.meteoroid.core.UiManager;
import org.meteoroid.plugin.device.MIDPDevice;

/**
 * A displayable the program paints itself (MIDP Canvas). paint(g) draws into a 240x320 back
 * buffer; the view shows that buffer scaled to its own size and turns touches back into
 * 240x320 coordinates.
 */
public abstract class Canvas extends EventListener {

	private static final int WIDTH = 240;
	private static final int HEIGHT = 320;

	private final Bitmap screen = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
	private final MIDPDevice.ImageGraphics graphics = new MIDPDevice.ImageGraphics(screen);
	private volatile boolean repaintPending;
	private View view;

	protected Canvas() {
	}

	/** The game always draws the whole 240x320 screen; the activity has no title or status bar. */
	public void setFullScreenMode(boolean mode) {
	}

	public int getWidth() {
		return WIDTH;
	}

	public int getHeight() {
		return HEIGHT;
	}

	/** Asks for a paint; serviceRepaints does it at once, otherwise the UI thread does it. */
	public final void repaint() {
		repaintPending = true;
		UiManager.getHandler().post(new Runnable() {
			public void run() {
				serviceRepaints();
			}
		});
	}

	/** Runs a pending paint on the caller's thread and returns when paint(g) has finished. */
	public final void serviceRepaints() {
		synchronized (screen) {
			if (!repaintPending) {
				return;
			}
			repaintPending = false;
			graphics.prepare();
			paint(graphics);
		}
		View v = view;
		if (v != null) {
			v.postInvalidate();
		}
	}

	protected abstract void paint(Graphics g);

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	@Override
	public int getDisplayableType() {
		return 1;
	}

	/** A copy of the screen as last painted. */
	public Bitmap getScreenBitmap() {
		synchronized (screen) {
			return screen.copy(Bitmap.Config.ARGB_8888, false);
		}
	}

	/** Made on the UI thread once the activity exists. */
	@Override
	public View getView() {
		if (view == null) {
			view = new ScreenView();
		}
		return view;
	}

	private class ScreenView extends View {
		private final Rect dest = new Rect();

		ScreenView() {
			super(UiManager.getActivity());
		}

		@Override
		protected void onDraw(android.graphics.Canvas c) {
			dest.set(0, 0, getWidth(), getHeight());
			synchronized (screen) {
				c.drawBitmap(screen, null, dest, null);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			if (getWidth() == 0 || getHeight() == 0) {
				return true;
			}
			int x = (int) (e.getX() * WIDTH / getWidth());
			int y = (int) (e.getY() * HEIGHT / getHeight());
			switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				pointerPressed(x, y);
				break;
			case MotionEvent.ACTION_UP:
				pointerReleased(x, y);
				break;
			}
			return true;
		}
	}
}
