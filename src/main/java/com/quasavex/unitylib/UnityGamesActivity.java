/*
 * Trampoline for scene code 4. After the base class records the intent, it sends the code and
 * forwards the same intent to UnityActivity, then finishes itself.
 */
package com.quasavex.unitylib;

import android.content.Intent;
import android.os.Bundle;

public class UnityGamesActivity extends UnityBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent localIntent = getIntent();
		UnityActivity.sendSceneMessage(4);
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
