package com.quasavex.picovrlib.hummingbird;

/**
 * Events of the HummingBird controller service pushed to its registered clients.
 */
interface IHBAIDLServiceCallback {
    /** A connection state change: 1 connected, 2 disconnected, 3 connect failed, 4 no device. */
    void feedbackConnectStatus(int status);

    /** A controller found by a scan. */
    void feedbackDeviceInfo(String deviceName, String mac, int rssi);
}
