/*
 * Marks one message as read in the database on a background thread, then posts 16397 if a handler
 * was given.
 */
package com.quasavex.history.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quasavex.database.download.MessageModel;
import com.quasavex.database.repository.DatabaseManager;
import com.quasavex.tools.enumdefine.MessageState;

public class MarkReadThread extends Thread {

    private Context context;
    private Handler handler;
    private MessageModel message;

    public MarkReadThread(Context context, Handler handler, MessageModel message) {
        this.context = context;
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void run() {
        // The state is set on the caller's own object before the update, so the caller sees it as
        // read even before the notification arrives.
        message.setState(MessageState.MESSAGE_STATE_READED);
        DatabaseManager
                .getMessageDao(context).update(message);

        //通知调用方已标记为已读
        if (null != handler) {
            Message msg = Message.obtain();
            msg.what = 16397;
            handler.sendMessage(msg);

        }

    }
}
