/*
 * Loads every stored message on a background thread and posts the list as the object of message
 * 16396. With no handler the result is dropped.
 */
package com.quasavex.history.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quasavex.database.download.MessageModel;
import com.quasavex.database.repository.DatabaseManager;

import java.util.List;

public class QueryMessagesThread extends Thread {

    private Context context;
    private Handler handler;

    public QueryMessagesThread(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        List<MessageModel> retValue = DatabaseManager
                .getMessageDao(context).queryAll();

        //将查询结果发送给调用方
        if (handler != null) {
            Message msg = Message.obtain();
            // The receiver must cast obj back to List<MessageModel>.
            msg.what = 16396;
            msg.obj = retValue;
            handler.sendMessage(msg);
        }
    }
}
