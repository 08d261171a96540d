/*
 * Trampoline for scene code 11. The base class records the intent first. This class then sends the
 * code and forwards the same intent, with its extras and data, to UnityActivity before finishing.
 */
package com.quasavex.unitylib;

import android.content.Intent;
import android.os.Bundle;

public class UnityAppsActivity extends UnityBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent localIntent = getIntent();
		UnityActivity.sendSceneMessage(11);
		// setClass retargets the received intent in place, so its action, data and extras reach
		// UnityActivity unchanged.
		localIntent.setClass(this, UnityActivity.class);
		startActivity(localIntent);
		this.finish();
		return;
	}

	@Override
	protected void onStop() {
		 super.onStop();
	}
}
