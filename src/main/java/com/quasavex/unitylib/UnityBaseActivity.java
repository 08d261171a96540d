/*
 * Base for the redirecting activities. Its onCreate runs first in every subclass, so
 * UnityActivity.mainIntent and any stack reset are settled before a scene message is sent.
 */
package com.quasavex.unitylib;

import android.app.Activity;
import android.os.Bundle;

public class UnityBaseActivity extends Activity {
	protected final String sceneManagerName = "SceneManager";
	protected final String sceneChangeCallbackName = "SceneChangeCallback";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityActivity.mainIntent = getIntent();
		String action = getIntent().getAction();
		// An intent with no action resets the stack, as does any action without the quasavex
		// prefix; only prefixed actions keep it.
		if (action == null || !action.contains("quasavex.intent.action")) {
			UnityActivity.resetStack();
		}
	}

}
