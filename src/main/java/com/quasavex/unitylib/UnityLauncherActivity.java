/*
 * Trampoline for the launcher scene. It passes twelve user-profile string extras to setUserInfo,
 * sends scene code 0, then forwards the received intent to LauncherUnityActivity and finishes.
 */
package com.quasavex.unitylib;

import android.content.Intent;
import android.os.Bundle;

public class UnityLauncherActivity extends UnityBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent localIntent = getIntent();
		// Arguments follow this fixed key order. An absent extra is passed as null, so the
		// receiver must accept nulls in any position.
		LauncherUnityActivity
				.setUserInfo(localIntent.getStringExtra("LoginStatus"),
						localIntent.getStringExtra("vip"),
						localIntent.getStringExtra("account"),
						localIntent.getStringExtra("UserId"),
						localIntent.getStringExtra("Token"),
						localIntent.getStringExtra("UserName"),
						localIntent.getStringExtra("PhoneNumber"),
						localIntent.getStringExtra("mail"),
						localIntent.getStringExtra("vipLevel"),
						localIntent.getStringExtra("points"),
						localIntent.getStringExtra("picture"),
						localIntent.getStringExtra("vipRight"));
		LauncherUnityActivity.sendSceneMessage(0);
		// Reusing the received intent means the launcher activity also sees these same user
		// extras.
		localIntent.setClass(this, LauncherUnityActivity.class);
		startActivity(localIntent);
		this.finish();
		return;
	}

	@Override
	protected void onStop() {
		 super.onStop();
	}
}
