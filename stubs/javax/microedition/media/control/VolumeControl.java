// Stand-in for MIDP's javax.microedition.media.control.VolumeControl. It keeps the level only:
// no sound is played (the speaker is a device).
package javax.microedition.media.control;

import javax.microedition.media.Control;

public class VolumeControl implements Control {
    private int level = 100;

    /** Sets the level, clamped to 0..100, and returns it. */
    public int setLevel(int level) {
        this.level = Math.max(0, Math.min(100, level));
        return this.level;
    }
}
