package com.quasavex.wing.message;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.quasavex.unitylib.manager.MessageDBManager;

/** Handles the extras a message notification put on a detail screen's intent. */
public final class MessageUtils {

    private MessageUtils() {
    }

    /**
     * Marks the stored message ("dbID", set by MessageReceiver) read and removes its notification
     * (posted under notifyId).
     */
    public static void processIntent(Context context, Intent intent, int notifyId) {
        long dbId = intent.getLongExtra("dbID", 0);
        if (dbId > 0) {
            MessageDBManager.getInstance(context).markRead(dbId);
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(notifyId);
        }
    }
}
