// Stand-in for the phone's connection API (javax.microedition.io.Connection, under the name the
// code uses): something that can be closed.
package com.a.a.bg;

import java.io.IOException;

public interface b {

    void close() throws IOException;
}
