package com.quasavex.tools.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

/**
 * Posts message 12292 every minute and whenever the clock or time zone is changed, so a shown
 * clock can be refreshed.
 */
public class SystemTimeListener extends BroadcastReceiver {
    private Handler handler = null;

    public SystemTimeListener(Handler handler) {
        this.handler = handler;
    }

    public static IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_TIME_TICK.equals(action)
                || Intent.ACTION_TIME_CHANGED.equals(action)
                || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
            Message msg = Message.obtain();
            msg.what = 12292;
            handler.sendMessage(msg);
        }
    }
}
