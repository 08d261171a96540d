// Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer from the engine's
// classes.jar and native libraries, which are not available here). It is an empty view: it renders
// nothing, takes no input and delivers no message to a scene.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

/**
 * The view a host activity sets as its content and forwards lifecycle and input to.
 */
public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
    }

    /** Sends a message to method of the scene object gameObject; there is no scene here. */
    public static void UnitySendMessage(String gameObject, String method, String param) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void quit() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /** Key and motion events; none is consumed. */
    public boolean injectEvent(InputEvent event) {
        return false;
    }
}
