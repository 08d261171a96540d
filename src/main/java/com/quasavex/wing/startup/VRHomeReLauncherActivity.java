package com.quasavex.wing.startup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quasavex.unitylib.UnityActivity;
import com.quasavex.unitylib.UnityLauncherActivity;

/**
 * Started by UnityActivity.backToHome: opens the VR home (the launcher scene) again with the
 * user of the running session, then closes.
 */
public class VRHomeReLauncherActivity extends Activity {
	private static final String[] USER_INFO_KEYS = {"LoginStatus", "vip", "account", "UserId",
			"Token", "UserName", "PhoneNumber", "mail", "vipLevel", "points", "picture", "vipRight"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent("quasavex.intent.action.launcher");
		intent.setClass(this, UnityLauncherActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		String[] userInfo = UnityActivity.userInfo;
		for (int i = 0; i < USER_INFO_KEYS.length; i++) {
			intent.putExtra(USER_INFO_KEYS[i], userInfo[i]);
		}
		startActivity(intent);
		finish();
	}
}
