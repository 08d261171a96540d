package com.quasavex.tools.enumdefine;

/**
 * Screen the Unity scene should show: the launcher or one of the three video players. The index
 * is sent to Unity.
 */
public enum VRScreenType {
    SCREEN_TYPE_LAUNCHER,
    SCREEN_TYPE_3D_VEDIO_PLAYER,
    SCREEN_TYPE_360_VEDIO_PLAYER,
    SCREEN_TYPE_3603D_VEDIO_PLAYER;

    public int getIndex() {
        return ordinal();
    }
}
