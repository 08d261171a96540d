/*
 * Relays the episode-looked change broadcast to a Handler as message code 16406. Its two string
 * extras are copied into the message's data Bundle under the same keys, and createFilter supplies
 * the matching filter for registration.
 */
package com.quasavex.tools.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class EpisodeLookedChangeListener extends BroadcastReceiver {
    private Handler handler = null;

    public EpisodeLookedChangeListener(Handler handler) {
        this.handler = handler;
    }

    public static IntentFilter createFilter() {
        IntentFilter intentFilter = new IntentFilter("com.quasavex.wing.episode.looked.change");
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.quasavex.wing.episode.looked.change")) {
            Message msg = Message.obtain();
            // A Bundle is used instead of obj because two values travel together. An extra the
            // sender left out is stored as null under its key, so the reader gets null for it
            // either way.
            Bundle bundle = new Bundle();
            bundle.putString("episode_looked_mid_change", intent.getStringExtra("episode_looked_mid_change"));
            bundle.putString("episode_looked_itemId_change", intent.getStringExtra("episode_looked_itemId_change"));
            msg.setData(bundle);
            msg.what = 16406;
            handler.sendMessage(msg);
        }
    }
}
