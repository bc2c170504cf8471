// Stand-in for the Meteoroid host activity: it boots the MIDlet named in the application
// descriptor (app.jad on the class path), drives its life cycle, shows the current displayable
// and turns Android keys into MIDP key codes.
package org.meteoroid.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.app.ui.EventDispatcher;
import com.app.ui.EventListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class MeteoroidActivity extends Activity {

    private static Properties descriptor;

    private MIDlet midlet;
    private boolean paused;

    /** An attribute of the application descriptor, or null. */
    public static synchronized String getAppProperty(String key) {
        if (descriptor == null) {
            descriptor = new Properties();
            InputStream in = MeteoroidActivity.class.getResourceAsStream("/app.jad");
            if (in != null) {
                try {
                    descriptor.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                    in.close();
                } catch (IOException e) {
                    throw new IllegalStateException("app.jad", e);
                }
            }
        }
        return descriptor.getProperty(key);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is the whole display: no title or action bar, no status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        UiManager.setActivity(this);
        RecordStore.setDirectory(getFilesDir());
        // MIDlet-1: name, icon, class
        String entry = getAppProperty("MIDlet-1");
        MIDlet.hostSetup(descriptor, new Runnable() {
            public void run() {
                UiManager.getHandler().post(new Runnable() {
                    public void run() {
                        finish();
                    }
                });
            }
        });
        String className = entry.substring(entry.lastIndexOf(',') + 1).trim();
        try {
            midlet = (MIDlet) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("MIDlet " + className, e);
        }
        // The MIDlet made its screen current while the activity had no content yet.
        EventListener current = EventDispatcher.getInstance(midlet).getCurrent();
        if (current != null) {
            setContentView(current.getView());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            EventDispatcher.getInstance(midlet).showNotify();
        }
        MIDlet.hostStart(midlet);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        MIDlet.hostPause(midlet);
        EventDispatcher.getInstance(midlet).hideNotify();
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            MIDlet.hostDestroy(midlet);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int code = midpKeyCode(keyCode);
        if (code != 0) {
            // MIDP reports a held key once; repeats are swallowed.
            if (event.getRepeatCount() > 0 || EventDispatcher.getInstance(midlet).keyPressed(code)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        int code = midpKeyCode(keyCode);
        if (code != 0 && EventDispatcher.getInstance(midlet).keyReleased(code)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /** The MIDP code of an Android key: arrows -1..-4, fire -5, soft keys -6/-7, '0'-'9', '*', '#'; 0 for others. */
    private static int midpKeyCode(int keyCode) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            return '0' + keyCode - KeyEvent.KEYCODE_0;
        }
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
            return -1;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            return -2;
        case KeyEvent.KEYCODE_DPAD_LEFT:
            return -3;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            return -4;
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
            return -5;
        case KeyEvent.KEYCODE_SOFT_LEFT:
            return -6;
        case KeyEvent.KEYCODE_SOFT_RIGHT:
            return -7;
        case KeyEvent.KEYCODE_STAR:
            return '*';
        case KeyEvent.KEYCODE_POUND:
            return '#';
        default:
            return 0;
        }
    }
}
