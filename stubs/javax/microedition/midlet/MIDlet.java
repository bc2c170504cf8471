// Stand-in for the J2ME MIDlet base class as this program calls it: hm() is startApp, hn() is
// pauseApp and kD() is notifyDestroyed. The host (MeteoroidActivity) drives the life cycle.
package javax.microedition.midlet;

import android.app.Activity;

import org.meteoroid.core.MeteoroidActivity;
import org.meteoroid.core.UiManager;

public abstract class MIDlet {

    private volatile boolean destroyed;

    protected MIDlet() {
    }

    /** startApp: the activity resumed. */
    protected void hm() {
    }

    /** pauseApp: the activity paused. */
    protected void hn() {
    }

    protected abstract void destroyApp(boolean unconditional);

    /** notifyDestroyed: the MIDlet has cleaned up; the host finishes the activity. */
    public final void kD() {
        destroyed = true;
        final Activity activity = UiManager.getActivity();
        if (activity != null) {
            UiManager.getHandler().post(new Runnable() {
                public void run() {
                    activity.finish();
                }
            });
        }
    }

    /** An attribute of the application descriptor, or null. */
    public final String getAppProperty(String key) {
        return MeteoroidActivity.getAppProperty(key);
    }

    /** Host: start or resume. */
    public static void hostStart(MIDlet m) {
        m.hm();
    }

    /** Host: pause. */
    public static void hostPause(MIDlet m) {
        m.hn();
    }

    /** Host: the activity is finishing; destroyApp(true) unless the MIDlet already ended itself. */
    public static void hostDestroy(MIDlet m) {
        if (!m.destroyed) {
            m.destroyed = true;
            m.destroyApp(true);
        }
    }
}
