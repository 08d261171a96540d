package com.quasavex.wing;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Proximity sensor of BaseActivity: something near the screen (the phone put into the headset)
 * asks for the switch to VR after SWITCH_DELAY_MILLIS; moving away cancels it.
 */
class ProximitySensorListener implements SensorEventListener {
	private final BaseActivity activity;

	ProximitySensorListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		boolean near = event.values[0] < event.sensor.getMaximumRange();
		activity.mSensorEventHandler.removeMessages(BaseActivity.MSG_SWITH_TO_VR);
		activity.mGoToVR = near;
		if (near && !activity.paused) {
			activity.mSensorEventHandler.sendEmptyMessageDelayed(BaseActivity.MSG_SWITH_TO_VR,
					BaseActivity.SWITCH_DELAY_MILLIS);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
