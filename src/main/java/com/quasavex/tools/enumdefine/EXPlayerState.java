package com.quasavex.tools.enumdefine;

/**
 * Playback state of the video player. Every state from PVR_EXPLAYER_READY on counts as ready, so
 * the later states must keep the larger indexes.
 */
public enum EXPlayerState {
    PVR_EXPLAYER_UNKNOWN,
    PVR_EXPLAYER_UNREADY,
    PVR_EXPLAYER_PARSEURL,
    PVR_EXPLAYER_PREPAREING,
    PVR_EXPLAYER_READY,
    PVR_EXPLAYER_PLAYING,
    PVR_EXPLAYER_PAUSED;

    public int getIndex() {
        return ordinal();
    }
}
