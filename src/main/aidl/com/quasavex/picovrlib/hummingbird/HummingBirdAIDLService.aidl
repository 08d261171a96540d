package com.quasavex.picovrlib.hummingbird;

import com.quasavex.picovrlib.hummingbird.IHBAIDLServiceCallback;

/**
 * The HummingBird (Pico 2) BLE controller service: scan, connect, sensor and key state, firmware
 * upgrade. Bound by action "com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService".
 */
interface HummingBirdAIDLService {
    /** Orientation quaternion { w, x, y, z }; the identity while no controller is connected. */
    float[] getHBSensorState();

    /** Touchpad x, y, home, app, click, volume up, volume down, battery level. */
    int[] getHBKeyEvent();

    float[] getAngularVelocity();

    float[] getAcceleration();

    void resetHBSensor();

    /** 0 disconnected, 1 connecting, 2 connected. */
    int getConnectionState();

    /** 0 stopped, 1 scanning. */
    int getScanState();

    /** null unless connected. */
    String getConnectDeviceMac();

    void scanBleDevice(boolean enable);

    int getServicePID();

    void connectHummingBird(String mac);

    void disconnectHummingBird();

    String getHBServiceVersion();

    int getHBServiceVersionCode();

    /** The firmware image to flash: a file path, or an asset name when isAssetfile. */
    void setBinPath(String absolutePath, boolean isAssetfile);

    boolean startUpgrade();

    String getBLEImageType();

    long getBLEVersion();

    String getFileImageType();

    long getFileVersion();

    boolean stopUpgrade();

    int getHbHandness();

    void setDisconnectManuallyFlag(boolean manually);

    void registerCallback(IHBAIDLServiceCallback cb);

    void unregisterCallback(IHBAIDLServiceCallback cb);
}
