/*
 * Forwards LibVLC player events to a named Unity object. The constructor creates a main-looper
 * handler, and initEventCallback registers it with the shared EventHandler singleton.
 * releaseEventCallback removes it again and relies on initEventCallback having assigned
 * eventHandler. handleMessage reads the "event" int from each message's bundle and passes a fixed
 * set of ids through as strings. For two of those ids it also appends a scaled float, and it drops
 * every other id. setPositionObject names the receiving object.
 */
package com.quasavex.picowing;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.unity3d.player.UnityPlayer;

import org.videolan.libvlc.EventHandler;

public class MediaPlayerEvent {

    private Handler             mEventHandler      = null;
    private EventHandler        eventHandler = null;
    private String              mPlayerObject      = null;

    public MediaPlayerEvent() {
        mEventHandler = new EventCallbackHandler(this, Looper.getMainLooper());

    }

    public void callbackMediaPlayerEvent(int nEventId) {
        UnityPlayer.UnitySendMessage(mPlayerObject, "CallbackMedaiPlayerEvent",
            Integer.toString(nEventId));
    }

    public void callbackMediaPlayerPostionEvent(int nEventId, float  nPosition) {

        // The message format is "<id>#<value>". For example, event 268 with data 0.25 becomes
        // "268#25.0" after the handler's scaling.
        UnityPlayer.UnitySendMessage(mPlayerObject, "CallbackMedaiPlayerEvent",
                Integer.toString(nEventId) + "#" + Float.toString(nPosition));
    }

    public void initEventCallback() {
        eventHandler = EventHandler.getInstance();
        eventHandler.addHandler(mEventHandler);
    }

    public void releaseEventCallback() {
        eventHandler.removeHandler(mEventHandler);
    }

    public void setPositionObject(String name){
        mPlayerObject = name;
    }
    static class EventCallbackHandler extends Handler {
        final MediaPlayerEvent mPlayerEvent;

        EventCallbackHandler(MediaPlayerEvent cb, Looper mainLooper) {
            super(mainLooper);
            mPlayerEvent = cb;
        }

        @Override
        public void handleMessage(Message msg) {

            // Ids not listed here fall to default and are not forwarded.
            switch (msg.getData().getInt("event")) {
                case 259: {
                    // Value events carry a float in "data", sent to Unity scaled by 100
                    float fValue = msg.getData().getFloat("data") * 100;
                    mPlayerEvent.callbackMediaPlayerPostionEvent(259, fValue);
                    break;
                }
                case 260:
                    mPlayerEvent.callbackMediaPlayerEvent(260);
                    break;
                case 261:
                    mPlayerEvent.callbackMediaPlayerEvent(261);
                    break;
                case 262:
                    mPlayerEvent.callbackMediaPlayerEvent(262);
                    break;
                case 265:
                    mPlayerEvent.callbackMediaPlayerEvent(265);
                    break;
                case 266:
                    mPlayerEvent.callbackMediaPlayerEvent(266);
                    break;
                case 268: {
                    // Uses the same scaling as event 259: the float from "data" is multiplied by
                    // 100, so 0.5 is sent as 50.0.
                    float fPostion = msg.getData().getFloat("data") * 100;
                    mPlayerEvent.callbackMediaPlayerPostionEvent(268, fPostion);
                    break;
                }
                case 272:
                    mPlayerEvent.callbackMediaPlayerEvent(272);
                    break;
                case 12288:
                    mPlayerEvent.callbackMediaPlayerEvent(12288);
                    break;
                default:
                    break;
            }
        }
    }

}
