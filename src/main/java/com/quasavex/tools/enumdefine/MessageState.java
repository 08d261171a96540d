package com.quasavex.tools.enumdefine;

/**
 * Read state of a push message. The index is stored in the message table, where 0 means unread.
 */
public enum MessageState {
    MESSAGE_STATE_UNREAD,
    MESSAGE_STATE_READED;

    public int getIndex() {
        return ordinal();
    }
}
