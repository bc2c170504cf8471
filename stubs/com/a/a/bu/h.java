// Stand-in for the phone's messaging API: a text message (javax.wireless.messaging.TextMessage,
// under the name the code uses).
package com.a.a.bu;

public class h implements b {
    String address;
    String payload;

    public void setAddress(String address) {
        this.address = address;
    }

    /** setPayloadText */
    public void dj(String text) {
        payload = text;
    }
}
