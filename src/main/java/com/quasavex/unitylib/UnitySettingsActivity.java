/*
 * Trampoline for the settings scene. It copies the boolean "type" extra into
 * UnityActivity.canBackMainPage, sends scene code 90, and forwards the intent to
 * SettingsUnityActivity.
 */
package com.quasavex.unitylib;

import android.content.Intent;
import android.os.Bundle;

public class UnitySettingsActivity extends UnityBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent localIntent = getIntent();
		// A missing "type" extra gives false.
		UnityActivity.canBackMainPage = localIntent.getBooleanExtra("type", false);
		SettingsUnityActivity.sendSceneMessage(90);
		localIntent.setClass(this, SettingsUnityActivity.class);
		startActivity(localIntent);
		this.finish();
		return;
	}
}
