package com.quasavex.tools.enumdefine;

/**
 * Player screen that opened a video: the flat 2D player or one of the VR players for 3D, 360 and
 * stereo 360 video.
 */
public enum PlayerType {
    PVR_PLAYER_2D,
    PVR_PLAYER_3D,
    PVR_PLAYER_360,
    PVR_PLAYER_360_3D
}
