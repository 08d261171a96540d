/*
 * Relays the local-video broadcasts to Android handlers: each of the four actions accepted by
 * createIntentFilter becomes a handler message with its own numeric code. The scan-finish and
 * recognize-finish actions carry no payload. The thumbnail action passes its JSON text on as the
 * message object, and the database action copies the play path and manual type into the message's
 * data bundle. The handler list starts with the constructor's handler and shrinks through
 * removeHandler.
 */
package com.quasavex.local.videos.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quasavex.tools.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class LocalVideoListener extends BroadcastReceiver {

    /**
     * Only the constructor adds to this list, so it holds at most that one handler until
     * removeHandler empties it.
     */
    private List<Handler> handlers = new ArrayList<>();

    public LocalVideoListener(Handler handler) {
        handlers.add(handler);
    }

    /**
     * The action strings must match those compared in onReceive; an action added here without a
     * matching branch is received and then ignored.
     */
    public static IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.quasavex.local.video.scan.finish");
        intentFilter.addAction("com.quasavex.local.video.thumbnail_cut.finish");
        intentFilter.addAction("com.quasavex.local.video.recognize.finish");
        intentFilter.addAction("com.quasavex.local.video.updated_db");
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.quasavex.local.video.scan.finish")) {
            for (Handler handler: handlers) {
                handler.sendEmptyMessage(20483);
            }
        } else if (action.equals("com.quasavex.local.video.thumbnail_cut.finish")) {
            Message message = Message.obtain();
            message.what = 20484;
            // The extra is the JSON text with PlayURL and Thumbnail keys that
            // FileCaptureTask.saveDataAndNotify broadcasts; getStringExtra gives null if it is
            // absent.
            message.obj = intent.getStringExtra("ThumbnailFinished");
            for (Handler handler: handlers) {
                handler.sendMessage(message);
            }
        } else if (action.equals("com.quasavex.local.video.recognize.finish")) {
            for (Handler handler: handlers) {
                handler.sendEmptyMessage(20486);
            }
        } else if (action.equals("com.quasavex.local.video.updated_db")) {
            Message message = Message.obtain();
            message.what = 20487;
            // getData creates the bundle if the message has none, so the puts below travel with
            // the message.
            Bundle data = message.getData();
            data.putString("PlayURL", intent.getStringExtra("PlayURL"));
            // -1 stands in when the extra is missing, though DbUpdateThread always sets it.
            int type = intent.getIntExtra("videoTypeManual", -1);
            data.putInt("videoTypeManual", type);
            Logger.debug("robin,videoTypeManual: " + type);
            for (Handler handler: handlers) {
                handler.sendMessage(message);
            }
        }
    }

    public void removeHandler(Handler handler) {
        handlers.remove(handler);
    }
}
