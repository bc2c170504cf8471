// Stand-in for MIDP's javax.microedition.media.Player. It takes the stream and keeps its state
// (realized, prefetched, started, loop count, volume) but plays no sound: the speaker is a device.
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.control.VolumeControl;

public class Player {
    private byte[] data;
    private final String type;
    private final VolumeControl volume = new VolumeControl();
    private boolean realized;
    private boolean prefetched;
    private boolean started;
    private boolean closed;
    private int loopCount = 1;

    Player(InputStream stream, String type) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try {
            while ((n = stream.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            stream.close();
        }
        data = out.toByteArray();
        this.type = type;
    }

    public void realize() throws MediaException {
        checkOpen();
        realized = true;
    }

    public void prefetch() throws MediaException {
        realize();
        prefetched = true;
    }

    /** -1 loops forever; n plays n times. */
    public void setLoopCount(int count) {
        loopCount = count;
    }

    /** "VolumeControl" gives the player's VolumeControl; other names give null. */
    public Control getControl(String controlType) {
        return "VolumeControl".equals(controlType) ? volume : null;
    }

    public void start() throws MediaException {
        prefetch();
        started = true;
    }

    public void close() {
        started = false;
        closed = true;
        data = null;
    }

    private void checkOpen() throws MediaException {
        if (closed) {
            throw new MediaException("player is closed");
        }
    }
}
