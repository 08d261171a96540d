package com.quasavex.tools.enumdefine;

/**
 * Video decoder choice: hardware (media codec), software, or hardware first with automatic
 * fallback. Stream selection prefers the lower index on equal resolution.
 */
public enum CodecType {
    PVR_CODEC_MEDIA,
    PVR_CODEC_SOFT,
    PVR_CODEC_AUTO;

    public int getIndex() {
        return ordinal();
    }
}
