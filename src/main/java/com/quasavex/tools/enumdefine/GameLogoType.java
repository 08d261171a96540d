package com.quasavex.tools.enumdefine;

/**
 * Corner tag of a game, from the server's "left_tag_image" field. No tag value is told apart yet,
 * so every number maps to PVR_GAME_LOGO_NULL.
 */
public enum GameLogoType {
    PVR_GAME_LOGO_NULL;

    public int getIndex() {
        return ordinal();
    }

    /**
     * Returns the constant whose index is given, or PVR_GAME_LOGO_NULL for any other number.
     */
    public static GameLogoType get(int index) {
        for (GameLogoType type : values()) {
            if (type.getIndex() == index) {
                return type;
            }
        }
        return PVR_GAME_LOGO_NULL;
    }
}
