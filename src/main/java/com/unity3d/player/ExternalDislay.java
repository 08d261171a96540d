package com.unity3d.player;

import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;

/**
 * Shows the Unity player on a second display, while the host activity keeps a placeholder on its
 * own screen.
 */
public class ExternalDislay extends Presentation {
    private final UnityPlayer unityPlayer;

    public ExternalDislay(Context outerContext, Display display, UnityPlayer unityPlayer) {
        super(outerContext, display);
        this.unityPlayer = unityPlayer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(unityPlayer);
    }
}
