package com.quasavex.wing.lark;

/**
 * Last known state of the Lark controllers, shared within the process.
 */
public class LarkStatus {
    /** Connection state of the controller: 0 disconnected, 1 connecting, 2 connected. */
    public static int connectStatus = 0;
    /** The state the legacy screens are told about (same scale as connectStatus). */
    public static int currentStatus = 0;
    /** Controller volume reported by the legacy Lark. */
    public static int volume = 0;
    public static int a2dpVolume = 0;
    public static int hfpVolume = 0;
}
