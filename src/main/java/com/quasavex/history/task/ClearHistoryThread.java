/*
 * Runs the history table's cleanUp off the calling thread and, if a handler was given, posts
 * message 262400 once cleanUp returns.
 */
package com.quasavex.history.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quasavex.database.repository.DatabaseManager;

public class ClearHistoryThread extends Thread {

    private Context context;
    private Handler handler;

    public ClearHistoryThread(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        DatabaseManager
                .getHistoryDao(context).cleanUp();

        // Without a handler the cleanup still runs; only the notification is skipped.
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = 262400;
            handler.sendMessage(msg);
        }
    }
}
