package com.quasavex.tools.enumdefine;

/**
 * Kind of push message, from the payload's "type" ordinal: 0 upgrade, 1 text, 2 mall, 3 movie,
 * 4 game. The index is also stored in the message table.
 */
public enum MessageType {
    MESSAGE_TYPE_UPGRADE,
    MESSAGE_TYPE_TEXT,
    MESSAGE_TYPE_MALL,
    MESSAGE_TYPE_MOVIE,
    MESSAGE_TYPE_GAME,
    MESSAGE_TYPE_BBS,
    MESSAGE_TYPE_BLUETOOTH;

    public int getIndex() {
        return ordinal();
    }
}
