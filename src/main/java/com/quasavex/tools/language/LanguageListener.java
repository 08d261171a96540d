package com.quasavex.tools.language;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

/**
 * Posts message 12296 when the system locale changes. The new language is read with
 * LanguageUtils by the handler.
 */
public class LanguageListener extends BroadcastReceiver {
    private Handler handler = null;

    public LanguageListener(Handler handler) {
        this.handler = handler;
    }

    public static IntentFilter createFilter() {
        return new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
            Message msg = Message.obtain();
            msg.what = 12296;
            handler.sendMessage(msg);
        }
    }
}
