/*
 * Passes the favourite-state broadcast to a Handler as message code 16405, whose obj is the
 * serializable favourite_state_change extra. The class supplies no IntentFilter of its own.
 */
package com.quasavex.tools.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

public class FavoriteChangeListener extends BroadcastReceiver {
    private Handler handler;

    /**
     * Built this way it has no Handler, and onReceive then drops every broadcast.
     */
    public FavoriteChangeListener() {
    }

    public FavoriteChangeListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (handler != null && "com.quasavex.wing.moviedetail.favourite".equals(action)) {
            Message msg = Message.obtain();
            msg.obj = intent.getSerializableExtra("favourite_state_change");
            msg.what = 16405;
            handler.sendMessage(msg);
        }
    }
}
