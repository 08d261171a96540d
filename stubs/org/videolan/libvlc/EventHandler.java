// Stand-in for libvlc's event dispatcher (org.videolan.libvlc.EventHandler); the real library needs
// native code that cannot load on the JVM.
package org.videolan.libvlc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * Delivers player events to registered Handlers as a Message whose data holds the event id under
 * "event".
 */
public class EventHandler {

    /** Event ids sent by the stand-in {@link LibVLC}. */
    static final int MediaPlayerPlaying = 260;
    static final int MediaPlayerPaused = 261;
    static final int MediaPlayerStopped = 262;
    static final int MediaPlayerEndReached = 265;

    private static final EventHandler sInstance = new EventHandler();

    private final ArrayList<Handler> mHandlers = new ArrayList<>();

    public static EventHandler getInstance() {
        return sInstance;
    }

    public synchronized void addHandler(Handler handler) {
        if (!mHandlers.contains(handler)) {
            mHandlers.add(handler);
        }
    }

    public synchronized void removeHandler(Handler handler) {
        mHandlers.remove(handler);
    }

    synchronized void callback(int event) {
        for (Handler handler : mHandlers) {
            Bundle data = new Bundle();
            data.putInt("event", event);
            Message msg = Message.obtain(handler);
            msg.setData(data);
            msg.sendToTarget();
        }
    }
}
