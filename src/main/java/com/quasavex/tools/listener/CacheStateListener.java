/*
 * Forwards download-state broadcasts to the Handler given at construction. createFilter builds the
 * filter the receiver is registered with, and onReceive posts message code 16393 whose obj is the
 * DOWNLOADER_STATE_CHANGED_KEY string extra.
 */
package com.quasavex.tools.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

public class CacheStateListener extends BroadcastReceiver {
    private Handler handler = null;

    public CacheStateListener(Handler handler) {
        this.handler = handler;
    }

    public static IntentFilter createFilter() {
        IntentFilter intentFilter = new IntentFilter("com.quasavex.wing.download.state.changed");
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.quasavex.wing.download.state.changed")) {
            Message msg = Message.obtain();
            msg.what = 16393;
            // If the sender omitted this extra, obj is null, and the Handler must accept that.
            String key = intent.getStringExtra("DOWNLOADER_STATE_CHANGED_KEY");
            msg.obj = key;
            handler.sendMessage(msg);
        }
    }
}
