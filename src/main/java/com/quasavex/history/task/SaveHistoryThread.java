/*
 * Deletes history rows on a background thread, either all of them or those whose mid belongs to a
 * selected item, then posts 16393 if a handler was given.
 */
package com.quasavex.history.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quasavex.database.download.HistoryModel;
import com.quasavex.database.repository.DatabaseManager;
import com.quasavex.history.util.HistoryUtils;

import java.util.List;

public class SaveHistoryThread extends Thread {

    private Context context;
    private Handler handler;
    private boolean clearAll = false;
    private List<HistoryModel> historyList;

    public SaveHistoryThread(Context context, Handler handler, boolean clearAll, List<HistoryModel> historyList) {
        this.context = context;
        this.handler = handler;
        this.clearAll = clearAll;
        this.historyList = historyList;
    }

    @Override
    public void run() {
        // clearAll ignores historyList, which may then be null. Otherwise only checked items are
        // deleted, by their mid.
        if (clearAll) {
            DatabaseManager.getHistoryDao(this.context).deleteAll();
        } else {
            // joinIds keeps only selected items. For example, mids 3 and 5 selected give "3,5",
            // while an empty selection passes an empty string to deleteByIds.
            String mediaNumberIdList = HistoryUtils.joinIds(historyList);
            DatabaseManager.getHistoryDao(this.context).deleteByIds(mediaNumberIdList);
        }
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = 16393;
            handler.sendMessage(msg);
        }
    }
}
