/*
 * Applies the CacheStateListener pattern to the game download action. onReceive posts message code
 * 16394 to the Handler from the constructor, with the DOWNLOADER_STATE_CHANGED_KEY string extra as
 * obj, and createFilter gives the matching filter.
 */
package com.quasavex.tools.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

public class GameCacheStateListener extends BroadcastReceiver {
    private Handler handler = null;

    public GameCacheStateListener(Handler handler) {
        this.handler = handler;
    }

    public static IntentFilter createFilter() {
        IntentFilter intentFilter = new IntentFilter("com.quasavex.wing.game.download.state.changed");
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.quasavex.wing.game.download.state.changed")) {
            Message msg = Message.obtain();
            msg.what = 16394;
            // CacheStateListener reads the same extra name, so the two messages differ only by
            // their what code. An absent extra leaves obj null.
            String key = intent.getStringExtra("DOWNLOADER_STATE_CHANGED_KEY");
            msg.obj = key;
            handler.sendMessage(msg);
        }
    }
}
