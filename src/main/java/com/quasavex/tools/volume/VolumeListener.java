package com.quasavex.tools.volume;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

/**
 * Posts message 16387 when the media volume changes, however it was changed. The handler reads the
 * new level from VolumeController.
 */
public class VolumeListener extends BroadcastReceiver {
    // Hidden AudioManager constants; the broadcast is sent by the system on every level change.
    private static final String ACTION_VOLUME_CHANGED = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    private Handler handler = null;

    public VolumeListener(Handler handler) {
        this.handler = handler;
    }

    public static IntentFilter createFilter() {
        return new IntentFilter(ACTION_VOLUME_CHANGED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_VOLUME_CHANGED.equals(intent.getAction())) {
            // Changes of other streams (ring, alarm) are ignored; a missing extra counts as media.
            int streamType = intent.getIntExtra(EXTRA_STREAM_TYPE, AudioManager.STREAM_MUSIC);
            if (streamType == AudioManager.STREAM_MUSIC) {
                Message msg = Message.obtain();
                msg.what = 16387;
                handler.sendMessage(msg);
            }
        }
    }
}
