/*
 * Relays native player events to a named Unity game object. A handler bound to the main looper is
 * registered with the shared LibVLC EventHandler by initEventCallback. Each message it receives is
 * filtered and forwarded through UnitySendMessage. releaseEventCallback relies on
 * initEventCallback having run first, because eventHandler is only assigned there.
 */
package com.quasavex.picowing;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.unity3d.player.UnityPlayer;

import org.videolan.libvlc.EventHandler;

public class MediaMetaEvent {

    private Handler             mEventHandler   = null;
    private EventHandler        eventHandler    = null;
    private String              mObjectName     = null;
    private final String        TAG             = "MediaMetaEvent";

    public MediaMetaEvent() {
        // Binding to the main looper makes handleMessage, and so every Unity call, run on the main
        // thread whichever thread posts the event.
        mEventHandler = new EventCallbackHandler(this, Looper.getMainLooper());

    }

    public void callbackMediaMetaEvent(int nEventId) {

        // Events that arrive before setMediaMetaObject, or after it was given null, are dropped
        // without notice.
        if (mObjectName != null) {
            UnityPlayer.UnitySendMessage(mObjectName, "CallbackMedaiPlayerEvent",
                Integer.toString(nEventId));
        }
    }

    public void initEventCallback() {
        eventHandler = EventHandler.getInstance();
        eventHandler.addHandler(mEventHandler);
    }

    public void releaseEventCallback() {
        eventHandler.removeHandler(mEventHandler);
    }

    public void setMediaMetaObject(String name) {
        mObjectName = name;
    }

    static class EventCallbackHandler extends Handler {
        final MediaMetaEvent mMetaEvent;

        EventCallbackHandler(MediaMetaEvent cb, Looper mainLooper) {
            super(mainLooper);
            mMetaEvent = cb;
        }

        @Override
        public void handleMessage(Message msg) {

            // Forward only the media events 0 and 3 to Unity
            switch (msg.getData().getInt("event")) {
                case 0:
                    mMetaEvent.callbackMediaMetaEvent(0);
                    break;
                case 3:
                    mMetaEvent.callbackMediaMetaEvent(3);
                    break;
                default:
                    break;
            }
        }
    }

}
