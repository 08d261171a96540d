/*
 * Forwards login broadcasts to a Handler. createFilter registers both the state-changed and the
 * refresh-token actions, and onReceive sends code 16385 or 16388 respectively, each carrying the
 * token string extra as obj.
 */
package com.quasavex.tools.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

public class LoginStateListener extends BroadcastReceiver {
    private Handler handler = null;

    public LoginStateListener(Handler handler) {
        this.handler = handler;
    }

    public static IntentFilter createFilter() {
        IntentFilter intentFilter = new IntentFilter("com.quasavex.wing.user.login.state.changed");
        intentFilter.addAction("com.quasavex.wing.user.login.state.refresh_token");
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.quasavex.wing.user.login.state.changed")) {
            Message msg = Message.obtain();
            // Both branches read the same "token" extra, so only the what code tells the Handler
            // whether the login changed or the token was refreshed. A missing token arrives as a
            // null obj.
            String token = intent.getStringExtra("token");
            msg.obj = token;
            msg.what = 16385;
            handler.sendMessage(msg);
        } else if (action.equals("com.quasavex.wing.user.login.state.refresh_token")) {
            Message msg = Message.obtain();
            String token = intent.getStringExtra("token");
            msg.obj = token;
            msg.what = 16388;
            handler.sendMessage(msg);
        }
    }
}
