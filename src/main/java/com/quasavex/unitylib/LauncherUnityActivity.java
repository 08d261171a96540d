/*
 * Activity that keeps UnityActivity's creation behaviour without adding anything.
 */
package com.quasavex.unitylib;

import android.os.Bundle;

public class LauncherUnityActivity extends UnityActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
