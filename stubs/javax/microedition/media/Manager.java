// Stand-in for MIDP's javax.microedition.media.Manager: creates a Player for a stream.
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

public class Manager {

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (stream == null) {
            throw new IllegalArgumentException("stream is null");
        }
        return new Player(stream, type);
    }
}
