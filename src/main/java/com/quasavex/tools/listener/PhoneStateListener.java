/*
 * Reacts to the system PHONE_STATE broadcast by sending the Handler a message whose what is the
 * TelephonyManager's current call state rather than a fixed code. The phone_state string extra
 * goes in obj. Both the manager and the Handler come from the constructor, and a null manager
 * makes the receiver ignore every broadcast.
 */
package com.quasavex.tools.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.quasavex.tools.log.Logger;

public class PhoneStateListener extends BroadcastReceiver {
    private Handler handler = null;
    private TelephonyManager telephonyManager = null;

    public PhoneStateListener(TelephonyManager telephonyManager, Handler handler) {
        this.handler = handler;
        this.telephonyManager = telephonyManager;
    }

    public static IntentFilter createFilter() {
        IntentFilter intentFilter = new IntentFilter("android.intent.action.PHONE_STATE");
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (telephonyManager != null && "android.intent.action.PHONE_STATE".equals(action)) {
            Message msg = Message.obtain();
            String rssi = intent.getStringExtra("phone_state");
            msg.obj = rssi;
            Logger.debug("PhoneStateListener get call state = " + telephonyManager.getCallState());
            // getCallState is called twice, once for the log line and once here, so the logged
            // value and the sent one are separate reads.
            msg.what = telephonyManager.getCallState();
            handler.sendMessage(msg);
        }

    }
}
