// Stand-in for the J2ME MIDlet base class, with the members this program calls. The host
// (MeteoroidActivity) drives the life cycle.
// Plain Java only: under Robolectric javax.* classes are loaded outside the Android sandbox, so the
// host hands in the descriptor and what notifyDestroyed does.
package javax.microedition.midlet;

import java.util.Properties;

public abstract class MIDlet {

    private static Properties descriptor = new Properties();
    private static Runnable finish;

    private volatile boolean destroyed;

    protected MIDlet() {
    }

    /** The activity resumed. */
    protected void startApp() {
    }

    /** The activity paused. */
    protected void pauseApp() {
    }

    protected abstract void destroyApp(boolean unconditional);

    /** The MIDlet has cleaned up; the host finishes the activity. */
    public final void notifyDestroyed() {
        destroyed = true;
        if (finish != null) {
            finish.run();
        }
    }

    /** An attribute of the application descriptor, or null. */
    public final String getAppProperty(String key) {
        return descriptor.getProperty(key);
    }

    /** Host: the application descriptor, and what ends the application. */
    public static void hostSetup(Properties appDescriptor, Runnable onDestroyed) {
        descriptor = appDescriptor;
        finish = onDestroyed;
    }

    /** Host: start or resume. */
    public static void hostStart(MIDlet m) {
        m.startApp();
    }

    /** Host: pause. */
    public static void hostPause(MIDlet m) {
        m.pauseApp();
    }

    /** Host: the activity is finishing; destroyApp(true) unless the MIDlet already ended itself. */
    public static void hostDestroy(MIDlet m) {
        if (!m.destroyed) {
            m.destroyed = true;
            m.destroyApp(true);
        }
    }
}
