/*
 * Listens for two history report actions, both added by createFilter, and forwards each to the
 * Handler with that action's string extra as obj. The plain report becomes code 16391, and the
 * download variant becomes 16401.
 */
package com.quasavex.tools.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

public class HistoryReportListener extends BroadcastReceiver {
    private Handler handler = null;

    public HistoryReportListener(Handler handler) {
        this.handler = handler;
    }

    public static IntentFilter createFilter() {
        IntentFilter intentFilter = new IntentFilter("com.quasavex.wing.report.video_history");
        intentFilter.addAction("com.quasavex.wing.report.video_history_download");
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Exact equals checks keep the two actions apart even though one name begins with the
        // other. Any other action is ignored.
        if (action.equals("com.quasavex.wing.report.video_history")) {
            Message msg = Message.obtain();
            msg.obj = intent.getStringExtra("key_report_history_data");
            msg.what = 16391;
            handler.sendMessage(msg);
        } else if (action.equals("com.quasavex.wing.report.video_history_download")) {
            Message msg = Message.obtain();
            msg.obj = intent.getStringExtra("key_update_history_download_data");
            msg.what = 16401;
            handler.sendMessage(msg);
        }
    }
}
