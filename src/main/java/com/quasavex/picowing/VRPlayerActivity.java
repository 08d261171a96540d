/*
 * Unity player activity subclass that adds nothing beyond calling the superclass onCreate.
 */
package com.quasavex.picowing;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

public class VRPlayerActivity extends UnityPlayerActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
