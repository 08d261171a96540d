package com.quasavex.tools.enumdefine;

/**
 * Game category. The index is the server's "categoryid" and is also what the database stores.
 */
public enum GameType {
    PVR_GAME_TYPE_RPG(1),
    PVR_GAME_TYPE_FLIGHT(2),
    PVR_GAME_TYPE_SCENE(3),
    PVR_GAME_TYPE_ACTION(4),
    PVR_GAME_TYPE_SPORTS(5),
    PVR_GAME_TYPE_PUZZLE(6);

    private final int index;

    GameType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns the category with the given id. An unknown id gives PVR_GAME_TYPE_RPG, the category
     * whose label is also shown for unlisted types.
     */
    public static GameType get(int index) {
        for (GameType type : values()) {
            if (type.index == index) {
                return type;
            }
        }
        return PVR_GAME_TYPE_RPG;
    }
}
