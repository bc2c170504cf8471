// Stand-in for the Meteoroid host's MIDP helper: resources the game opens by absolute path,
// served from the class path (the data files live under src/main/resources).
package javax.microedition.enhance;

import java.io.InputStream;

public class MIDPHelper {

    /**
     * Opens the resource at path ("/picture/0.png" and the like); null when it is missing.
     * The class argument is ignored.
     */
    public static InputStream getResourceAsStream(Class<?> ignored, String path) {
        return MIDPHelper.class.getResourceAsStream(path);
    }
}
