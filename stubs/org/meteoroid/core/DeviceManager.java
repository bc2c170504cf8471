// Stand-in for the Meteoroid host's device registry: the one MIDP device. It is made statically,
// so images work before (and without) an activity.
package org.meteoroid.core;

import org.meteoroid.plugin.device.MIDPDevice;

public class DeviceManager {

    public static MIDPDevice device = new MIDPDevice();
}
