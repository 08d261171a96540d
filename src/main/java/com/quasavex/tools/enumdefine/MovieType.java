package com.quasavex.tools.enumdefine;

/**
 * Picture layout of a video: flat, stereo 3D, 180 or 360 degrees, and the stereo packing order.
 * The index comes from the server's "pico_media_type", from Unity and from the local video
 * database; 0 is plain 2D.
 */
public enum MovieType {
    PVR_MOVIE_2D,
    PVR_MOVIE_360,
    PVR_MOVIE_3D,
    PVR_MOVIE_180,
    PVR_MOVIE_3D_DOWNUP,
    PVR_MOVIE_3D_RIGHTLEFT,
    PVR_MOVIE_3D_UPDOWN,
    PVR_MOVIE_LEFTRIGHT,
    PVR_MOVIE_RIGHTLEFT,
    PVR_MOVIE_UPDOWN,
    PVR_MOVIE_DOWNUP,
    PVR_MOVIE_3D180_LEFTRIGHT,
    PVR_MOVIE_3D180_RIGHTLEFT,
    PVR_MOVIE_3D180_DOWNUP,
    PVR_MOVIE_3D180_UPDOWN;

    public int getIndex() {
        return ordinal();
    }
}
