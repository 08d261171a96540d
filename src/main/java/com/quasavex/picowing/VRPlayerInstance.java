/*
 * Lazily creates the process-wide LibVLC instance, hands it out, and destroys it on request.
 */
package com.quasavex.picowing;

import org.videolan.libvlc.LibVLC;

public class VRPlayerInstance {


    public static LibVLC getPlayerInstance() {
        LibVLC libVLC = LibVLC.getExistingInstance();
        // The first caller creates, configures and initialises the instance with the application
        // Context, so PicoWingUnityAppilication.onCreate must have run. Any failure is rethrown as
        // IllegalStateException.
        if(libVLC==null){
        try {
            libVLC = LibVLC.getInstance();
            libVLC.setVout(2);
            libVLC.init(PicoWingUnityAppilication.getContext());
        } catch (Exception e) {
            throw new IllegalStateException("LibVLC initialisation failed", e);
        }
        // An empty native-crash listener is installed, and only when the instance was just
        // created.
        LibVLC.setOnNativeCrashListener(new LibVLC.OnNativeCrashListener() {
            @Override public void onNativeCrash() {
            }
        });
        }
        return libVLC;

    }

    public static void realesePlayerInstance()
    {
        LibVLC libVLC = LibVLC.getExistingInstance();
        if(libVLC!=null)
        {
            libVLC.destroy();
        }

    }
}
