/*
 * Builds a WatchRecord for one mid from its stored history rows on a background thread and posts
 * it as the object of message 16401. The first row returned by queryByMid supplies the item id,
 * play time and timestamp. Every row adds its item id to the watched list.
 */
package com.quasavex.history.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quasavex.database.download.HistoryModel;
import com.quasavex.database.repository.DatabaseManager;
import com.quasavex.network.api.common.pojo.WatchRecord;

import java.util.List;

public class LoadHistoryDetailThread extends Thread {

    private Context context;
    private Handler handler;
    private String historyKey;

    public LoadHistoryDetailThread(Context context, Handler handler, String historyKey) {
        this.context = context;
        this.handler = handler;
        this.historyKey = historyKey;
    }

    @Override
    public void run() {
        List<HistoryModel> list = DatabaseManager
                .getHistoryDao(context).queryByMid(historyKey);

        WatchRecord watchRecord = new WatchRecord();
        watchRecord.setMid(historyKey);
        watchRecord.setFavorated(false);

        StringBuilder epsidIds = new StringBuilder();

        int i = 0;
        for (HistoryModel history : list) {
            // Only the first row fills the detail fields. With no rows they stay unset and the
            // watched list is empty.
            if (i == 0) {
                watchRecord.setItemId(history.getItemId());
                watchRecord.setHistoryPlayTime(history.getPlayTime());
                watchRecord.setTimestamp(history.getUpdateTime());
            }

            // Each id is followed by a comma, so items e1 and e2 give "e1,e2,".
            epsidIds.append(history.getItemId() + ",");
            i++;
        }

        watchRecord.setIsLooked(epsidIds.toString());

        //将查询结果发送给调用方
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = 16401;
            msg.obj = watchRecord;
            handler.sendMessage(msg);
        }
    }
}
