package com.quasavex.picovrlib.hummingbird;

/**
 * Byte helpers for the little-endian 16-bit fields of the controller's GATT packets.
 */
public class Conversion {

    /** The unsigned 16-bit value of a high and a low byte. */
    public static long buildUint16(byte hi, byte lo) {
        return ((hi & 0xFF) << 8) | (lo & 0xFF);
    }

    public static byte loUint16(long value) {
        return (byte) (value & 0xFF);
    }

    public static byte hiUint16(long value) {
        return (byte) ((value >> 8) & 0xFF);
    }
}
