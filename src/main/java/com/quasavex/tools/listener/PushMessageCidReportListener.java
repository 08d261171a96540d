/*
 * Turns the CID report broadcast into message code 16407, with the value_cid string extra as obj.
 * The message is always built, but it is sent only when the handler field is non-null.
 */
package com.quasavex.tools.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

public class PushMessageCidReportListener extends BroadcastReceiver {
    private Handler handler;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals("com.quasavex.wing.pushmessage.report_cid")) {
            Message msg = Message.obtain();
            msg.obj = intent.getStringExtra("value_cid");
            msg.what = 16407;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }
}
