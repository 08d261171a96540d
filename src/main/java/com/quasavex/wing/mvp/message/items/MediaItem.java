/*
 * Wraps one MessageModel so a list can carry it as a media entry.
 */
package com.quasavex.wing.mvp.message.items;

import com.quasavex.database.download.MessageModel;

public class MediaItem {
    private MessageModel message;

    public MediaItem(MessageModel message) {
        this.message = message;
    }

    public MessageModel getMessage() {
        return message;
    }
}
