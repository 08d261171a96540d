package com.quasavex.wing;

import android.os.Handler;
import android.os.Message;

/** Switches a BaseActivity to VR when the proximity request is still standing and it is on top. */
class SensorHandler extends Handler {
	private final BaseActivity activity;

	SensorHandler(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == BaseActivity.MSG_SWITH_TO_VR && activity.mGoToVR && !activity.paused
				&& BaseActivity.isTopActivity(activity, activity)) {
			activity.mGoToVR = false;
			activity.switchVRLauncher();
		}
	}
}
