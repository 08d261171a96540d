package com.quasavex.picovrlib.hummingbird;

import java.util.UUID;

/**
 * Standard GATT identifiers.
 */
public class GattInfo {
    /** The Client Characteristic Configuration descriptor that switches notifications on and off. */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
