package com.app.ui;

import android.app.Activity;
import android.view.View;

import javax.microedition.midlet.MIDlet;

import org.meteoroid.core.UiManager;

/**
 * Shows one displayable at a time in the activity and hands it keys and show/hide (MIDP Display).
 * There is one dispatcher for the running MIDlet.
 */
public class EventDispatcher {

	private static EventDispatcher instance;

	private volatile EventListener current;

	private EventDispatcher() {
	}

	/** The dispatcher of the running MIDlet; the argument may be null. */
	public static synchronized EventDispatcher getInstance(MIDlet midlet) {
		if (instance == null) {
			instance = new EventDispatcher();
		}
		return instance;
	}

	public static EventDispatcher forMidlet(MIDlet midlet) {
		return getInstance(midlet);
	}

	public static EventDispatcher getDispatcher(MIDlet midlet) {
		return getInstance(midlet);
	}

	/** Makes the displayable current. */
	public void addListener(EventListener l) {
		setCurrent(l);
	}

	public EventListener getCurrent() {
		return current;
	}

	/**
	 * Hides the old displayable and shows the new one. The view is put in the activity on the UI
	 * thread; before the activity exists, the activity shows the current view when it starts.
	 */
	public void setCurrent(EventListener next) {
		EventListener old = current;
		if (next == old) {
			return;
		}
		if (old != null) {
			old.onHide();
			old.hideNotify();
		}
		current = next;
		if (next == null) {
			return;
		}
		next.showNotify();
		next.onShown();
		UiManager.getHandler().post(new Runnable() {
			public void run() {
				Activity activity = UiManager.getActivity();
				if (activity == null || current != next) {
					return;
				}
				View view = next.getView();
				if (view != null && view.getParent() == null) {
					activity.setContentView(view);
					view.requestFocus();
				}
			}
		});
	}

	/** MIDP numAlphaLevels. */
	public int numAlphaLevels() {
		return 256;
	}

	/** Host: a key went down; true if a Canvas is current and got it. */
	public boolean keyPressed(int keyCode) {
		EventListener d = current;
		if (d instanceof Canvas) {
			((Canvas) d).keyPressed(keyCode);
			return true;
		}
		return false;
	}

	/** Host: a key went up; true if a Canvas is current and got it. */
	public boolean keyReleased(int keyCode) {
		EventListener d = current;
		if (d instanceof Canvas) {
			((Canvas) d).keyReleased(keyCode);
			return true;
		}
		return false;
	}

	/** Host: the activity came back; the current displayable is shown again. */
	public void showNotify() {
		if (current != null) {
			current.showNotify();
		}
	}

	/** Host: the activity paused; the current displayable is hidden. */
	public void hideNotify() {
		if (current != null) {
			current.hideNotify();
		}
	}
}
