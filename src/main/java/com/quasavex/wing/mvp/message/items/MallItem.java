/*
 * Wraps one MessageModel so a list can carry it as a mall entry.
 */
package com.quasavex.wing.mvp.message.items;

import com.quasavex.database.download.MessageModel;

public class MallItem {
    private MessageModel message;

    public MallItem(MessageModel message)
    {
        this.message = message;
    }

    public MessageModel getMessage() {
        return message;
    }
}
