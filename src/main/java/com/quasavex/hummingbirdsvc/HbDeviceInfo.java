package com.quasavex.hummingbirdsvc;

/**
 * A controller seen by the auto-connect scan. A device seen several times keeps the average of its
 * RSSI readings.
 */
public class HbDeviceInfo {
    private String deviceName;
    private String deviceMacAddress;
    private int deviceRssi;
    private int scanCount;
    private int sumDeviceRssi;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceMacAddress() {
        return deviceMacAddress;
    }

    public void setDeviceMacAddress(String deviceMacAddress) {
        this.deviceMacAddress = deviceMacAddress;
    }

    public int getDeviceRssi() {
        return deviceRssi;
    }

    public void setDeviceRssi(int deviceRssi) {
        this.deviceRssi = deviceRssi;
    }

    public void setScanCount(int scanCount) {
        this.scanCount = scanCount;
    }

    public void setSumDeviceRssi(int sumDeviceRssi) {
        this.sumDeviceRssi = sumDeviceRssi;
    }

    /** Adds another sighting of this device: its RSSI becomes the average of all readings. */
    public void updateExistDeviceRssi(HbDeviceInfo device) {
        scanCount++;
        sumDeviceRssi += device.getDeviceRssi();
        deviceRssi = sumDeviceRssi / scanCount;
    }
}
