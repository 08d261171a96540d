package com.quasavex.unitylib.event;

import android.os.Handler;

/**
 * Process-wide holder of the handler that the Unity host activity hands out for events.
 */
public class EventManager {
    private static EventManager instance;

    public Handler handler;

    public static synchronized EventManager getInstance() {
        if (instance == null) {
            instance = new EventManager();
        }
        return instance;
    }
}
