/*
 * Converts the WLAN configuration broadcast into message code 16384 for the Handler from the
 * constructor, carrying the boolean KEY_WIFI_WALN_CONFIG_CHANGED extra in arg1. createFilter gives
 * the filter for that one action.
 */
package com.quasavex.tools.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

public class WLANPermissionsListener extends BroadcastReceiver {
    private Handler handler = null;

    public WLANPermissionsListener(Handler handler) {
        this.handler = handler;
    }

    public static IntentFilter createFilter() {
        IntentFilter intentFilter = new IntentFilter("com.quasavex.wing.wifi.wlan.config.changed");
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.quasavex.wing.wifi.wlan.config.changed")) {
            Message msg = Message.obtain();
            msg.what = 16384;
            boolean permissions = intent.getBooleanExtra("KEY_WIFI_WALN_CONFIG_CHANGED", false);
            // arg1 is an int, so true becomes 1 and false 0; a missing extra defaults to false and
            // also arrives as 0.
            msg.arg1 = permissions ? 1 : 0;
            handler.sendMessage(msg);
        }
    }
}
