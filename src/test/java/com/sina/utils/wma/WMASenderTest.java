package com.sina.utils.wma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.a.bu.c;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WMASenderTest {
    /**
     * Results handed from the sender's worker to the test; a capacity of 4 exceeds what any test
     * sends.
     */
    private final BlockingQueue<Boolean> results = new ArrayBlockingQueue<Boolean>(4);

    @After
    public void unpaidAgain() {
        // Puts the stub back to failing every send, whatever the test allowed.
        c.allowSendsForTest(null);
    }

    private boolean send(String phone) throws Exception {
        return send(newSender(), phone);
    }

    private WMASender newSender() throws Exception {
        return new WMASender(new WMANotify() {
            @Override
            public void onResult(String phone, String message, String port, boolean ok) {
                results.add(ok);
            }
        });
    }

    private boolean send(WMASender sender, String phone) throws Exception {
        sender.setProtocol("sms://");
        // enqueue only accepts the message; the outcome arrives later through onResult.
        assertTrue(sender.enqueue(phone, "90", null));
        // With no result after five seconds, poll gives null, and unboxing it to boolean throws,
        // so the test fails instead of hanging.
        return results.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void sendFailsWhenUnpaid() throws Exception {
        assertFalse(send("10086"));
    }

    @Test
    public void wakeUpWithNothingPendingKeepsTheWorker() throws Exception {
        WMASender sender = newSender();
        // Wakes the sender's monitor with an empty queue between pauses; the send afterwards must
        // still get a result, so the worker is still running.
        Thread.sleep(200);
        synchronized (sender) {
            sender.notifyAll();
        }
        Thread.sleep(200);
        assertFalse(send(sender, "10086"));
    }

    @Test
    public void allowedSendSucceedsWithoutCountryCode() throws Exception {
        List<String> outbox = new ArrayList<String>();
        c.allowSendsForTest(outbox);
        assertTrue(send("+8610086"));
        assertEquals("[sms://10086 90]", outbox.toString());
    }
}
