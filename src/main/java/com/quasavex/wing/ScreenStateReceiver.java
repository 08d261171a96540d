package com.quasavex.wing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Screen off drops a pending switch to VR; unlocking the screen lets the activity switch again. */
class ScreenStateReceiver extends BroadcastReceiver {
	private final BaseActivity activity;

	ScreenStateReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			activity.paused = true;
			activity.mGoToVR = false;
			activity.mSensorEventHandler.removeMessages(BaseActivity.MSG_SWITH_TO_VR);
		} else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
			activity.paused = !BaseActivity.isTopActivity(activity, activity);
		}
	}
}
