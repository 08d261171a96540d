package com.quasavex.tools.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

/**
 * Tells the handler the device is shutting down with message 16386, so running downloads can be
 * paused.
 */
public class ShutdownListener extends BroadcastReceiver {
    private Handler handler = null;

    public ShutdownListener(Handler handler) {
        this.handler = handler;
    }

    public static IntentFilter getIntentFilter() {
        return new IntentFilter(Intent.ACTION_SHUTDOWN);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
            Message msg = Message.obtain();
            msg.what = 16386;
            handler.sendMessage(msg);
        }
    }
}
