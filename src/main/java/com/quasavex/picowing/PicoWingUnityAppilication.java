/*
 * Application subclass that stores itself in a static field on creation, so static code can obtain
 * a Context; it can also destroy an existing LibVLC instance.
 */
package com.quasavex.picowing;

import android.app.Application;
import android.content.Context;

import org.videolan.libvlc.LibVLC;

public class PicoWingUnityAppilication extends Application {
    private static PicoWingUnityAppilication mInstance;

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return mInstance;
    }

    public static void releaseVlcInstance() {
        if (LibVLC.getExistingInstance() != null) {
            LibVLC.getExistingInstance().destroy();

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }
}
