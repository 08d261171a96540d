package com.quasavex.tools.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

/**
 * Posts 12291 on each connectivity change, with the new network type of NetworkUtils in arg1.
 */
public class NetworkListener extends BroadcastReceiver {
    private Handler handler = null;

    public NetworkListener(Handler handler) {
        this.handler = handler;
    }

    public static IntentFilter getIntentFilter() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            Message msg = Message.obtain();
            msg.what = 12291;
            msg.arg1 = NetworkUtils.getNetworkType(context);
            handler.sendMessage(msg);
        }
    }
}
