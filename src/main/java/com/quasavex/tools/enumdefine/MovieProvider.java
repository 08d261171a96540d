package com.quasavex.tools.enumdefine;

/**
 * Source of a video: one of the two online catalogues, a file on the device, or a PC media server
 * on the LAN. The index is stored in the database and exchanged with Unity; index 0 is the
 * default provider.
 */
public enum MovieProvider {
    PVR_PROVIDER_PICO,
    PVR_PROVIDER_WASU,
    PVR_PROVIDER_LOCAL,
    PVR_PROVIDER_SEAGULL;

    public int getIndex() {
        return ordinal();
    }

    /**
     * Maps the server's "provider" text. Only "wasu" selects PVR_PROVIDER_WASU; any other value,
     * null included, gives PVR_PROVIDER_PICO.
     */
    public static MovieProvider get(String provider) {
        if ("wasu".equals(provider)) {
            return PVR_PROVIDER_WASU;
        }
        return PVR_PROVIDER_PICO;
    }
}
