// Stand-in for the phone's messaging API: a message (javax.wireless.messaging.Message, under the
// name the code uses). WMASender probes for this class to see if messaging exists.
package com.a.a.bu;

public interface b {
}
