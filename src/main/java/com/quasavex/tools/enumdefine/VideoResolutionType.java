package com.quasavex.tools.enumdefine;

/**
 * Resolution tier of a stream. A higher index is a higher resolution; PVR_RESOLUTION_NULL means
 * none.
 */
public enum VideoResolutionType {
    PVR_RESOLUTION_NULL,
    PVR_RESOLUTION_SD,
    PVR_RESOLUTION_HD,
    PVR_RESOLUTION_FHD,
    PVR_RESOLUTION_2K,
    PVR_RESOLUTION_4K;

    public int getIndex() {
        return ordinal();
    }
}
