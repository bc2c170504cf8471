// Stand-in for the Meteoroid host's UI access: the running activity, a handler on the main
// looper and the input method manager, for widgets built outside the activity.
package org.meteoroid.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;

public class UiManager {

    private static volatile Activity activity;

    /** Set by MeteoroidActivity when it is created. */
    public static void setActivity(Activity a) {
        activity = a;
    }

    public static Activity getActivity() {
        return activity;
    }

    /** Runs posted work on the UI thread. */
    public static Handler getHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public static InputMethodManager getInputMethodManager() {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
