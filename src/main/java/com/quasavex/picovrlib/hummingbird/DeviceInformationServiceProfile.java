package com.quasavex.picovrlib.hummingbird;

import android.bluetooth.BluetoothGattService;

import java.util.UUID;

/**
 * The standard Device Information service (0x180A).
 */
public class DeviceInformationServiceProfile {
    public static final UUID SERVICE_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");

    public static boolean isCorrectService(BluetoothGattService service) {
        return service != null && SERVICE_UUID.equals(service.getUuid());
    }
}
