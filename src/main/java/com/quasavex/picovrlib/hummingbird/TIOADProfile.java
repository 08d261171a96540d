package com.quasavex.picovrlib.hummingbird;

import android.bluetooth.BluetoothGattService;

/**
 * The over-the-air download (firmware upgrade) service, 16-bit id 0xFFC0, with its image-identify
 * (0xFFC1) and image-block (0xFFC2) characteristics. Matched on the 16-bit id, whatever the base
 * UUID.
 */
public class TIOADProfile {
    public static final int OAD_SERVICE_ID = 0xFFC0;

    public static boolean isCorrectService(BluetoothGattService service) {
        return service != null
                && ((service.getUuid().getMostSignificantBits() >>> 32) & 0xFFFF) == OAD_SERVICE_ID;
    }
}
