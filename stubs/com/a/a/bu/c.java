// Stand-in for the phone's messaging API: an SMS connection (javax.wireless.messaging.
// MessageConnection, under the name the code uses). The game pays by SMS, so this is billing:
// no SMS is ever sent, and every send fails (unpaid) unless a test has called allowSendsForTest.
package com.a.a.bu;

import java.io.IOException;
import java.util.List;

public class c implements com.a.a.bg.b {
    /** null: every send fails. Otherwise sends succeed and are recorded here as "address text". */
    private static List<String> testOutbox;

    /**
     * For tests only: with a list, later sends succeed and are appended to it; with null, sends
     * fail again.
     */
    public static synchronized void allowSendsForTest(List<String> outbox) {
        testOutbox = outbox;
    }

    /** newMessage: only "text" messages exist. */
    public b db(String type) {
        return new h();
    }

    /** send */
    public void a(b message) throws IOException {
        synchronized (c.class) {
            if (testOutbox == null) {
                throw new IOException("SMS sending is not available: unpaid");
            }
            h text = (h) message;
            testOutbox.add(text.address + " " + text.payload);
        }
    }

    public void close() {
    }
}
