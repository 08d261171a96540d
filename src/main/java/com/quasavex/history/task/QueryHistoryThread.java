/*
 * Loads every history row on a background thread and posts the list as the object of message
 * 16392. With no handler the result is dropped.
 */
package com.quasavex.history.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quasavex.database.download.HistoryModel;
import com.quasavex.database.repository.DatabaseManager;

import java.util.List;

public class QueryHistoryThread extends Thread {

    private Context context;
    private Handler handler;

    public QueryHistoryThread(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        List<HistoryModel> retValue = DatabaseManager
                .getHistoryDao(context).queryAll();

        //将查询结果发送给调用方
        if (handler != null) {
            Message msg = Message.obtain();
            // The receiver must cast obj back to List<HistoryModel>.
            msg.what = 16392;
            msg.obj = retValue;
            handler.sendMessage(msg);
        }
    }
}
