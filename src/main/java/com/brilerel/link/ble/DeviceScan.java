package com.brilerel.link.ble;

/**
 * Controller search through the running BluetoothLeService; does nothing while it is not running.
 */
public class DeviceScan {

    public void scanLeDevice(boolean enable) {
        if (BluetoothLeService.mContext instanceof BluetoothLeService) {
            ((BluetoothLeService) BluetoothLeService.mContext).scanBleDevice(enable);
        }
    }
}
