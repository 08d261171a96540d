package com.quasavex.tools.hardware;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * Tells whether the device has the sensors VR mode needs.
 */
public final class FeatureChecker {

    private FeatureChecker() {
    }

    public static boolean hasGyroscope(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null;
    }
}
