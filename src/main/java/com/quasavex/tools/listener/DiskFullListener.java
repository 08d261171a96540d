/*
 * Turns the disk-full broadcast into message code 16390, with no payload, for the Handler given at
 * construction. Registering with the filter from createFilter limits delivery to this one action.
 */
package com.quasavex.tools.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

public class DiskFullListener extends BroadcastReceiver {
    private Handler handler = null;

    public DiskFullListener(Handler handler) {
        this.handler = handler;
    }

    public static IntentFilter createFilter() {
        IntentFilter intentFilter = new IntentFilter("com.quasavex.wing.download.disk.full.notify");
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.quasavex.wing.download.disk.full.notify")) {
            Message msg = Message.obtain();
            // Only what is set, so the receiving side identifies the event by this code alone.
            msg.what = 16390;
            handler.sendMessage(msg);
        }
    }
}
