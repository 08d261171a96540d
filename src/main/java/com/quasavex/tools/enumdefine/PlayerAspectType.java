package com.quasavex.tools.enumdefine;

/**
 * How the player view sizes the video: fit inside, fill, stretch to the parent, or a fixed 16:9 or
 * 4:3 ratio.
 */
public enum PlayerAspectType {
    PVR_ASPECT_FIT_PARENT,
    PVR_ASPECT_FILL_PARENT,
    PVR_MATCH_PARENT,
    PVR_16_9_FIT_PARENT,
    PVR_4_3_FIT_PARENT
}
