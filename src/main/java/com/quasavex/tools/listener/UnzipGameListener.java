/*
 * Carries the outcome of a game unzip to a Handler. onReceive repackages the title string and
 * boolean result extras into a data Bundle under the same keys and sends it as message code 12289.
 * createFilter gives the filter for the single action handled.
 */
package com.quasavex.tools.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class UnzipGameListener extends BroadcastReceiver {
    private Handler handler = null;

    public UnzipGameListener(Handler handler) {
        this.handler = handler;
    }

    public static IntentFilter createFilter() {
        IntentFilter intentFilter = new IntentFilter("com.quasavex.wing.game.download.state");
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.quasavex.wing.game.download.state")) {
            Message msg = Message.obtain();
            msg.what = 12289;
            Bundle bundle = new Bundle();
            String title = intent.getStringExtra("game_unzip_title");
            // A broadcast without the result extra is reported as false, so a missing flag looks
            // the same as a failed unzip.
            boolean result = intent.getBooleanExtra("game_unzip_result", false);
            bundle.putString("game_unzip_title", title);
            bundle.putBoolean("game_unzip_result", result);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }
}
