// Stand-in for the phone's connection factory (javax.microedition.io.Connector, under the name
// the code uses). Only SMS connections exist; sending through them is billing and fails unless a
// test allows it (see com.a.a.bu.c).
package com.a.a.bg;

import java.io.IOException;

import com.a.a.bu.c;

public class d {

    /** Connector.open for an "sms://" URL. */
    public static b cn(String url) throws IOException {
        if (url == null || !url.startsWith("sms://")) {
            throw new IOException("no connection for " + url);
        }
        return new c();
    }
}
