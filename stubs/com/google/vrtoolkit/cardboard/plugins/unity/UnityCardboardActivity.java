// Stand-in for the Cardboard SDK's Unity plugin activity (not available here). It adds nothing to
// the stand-in Unity host activity.
package com.google.vrtoolkit.cardboard.plugins.unity;

import com.unity3d.player.UnityPlayerActivity;

public class UnityCardboardActivity extends UnityPlayerActivity {
}
