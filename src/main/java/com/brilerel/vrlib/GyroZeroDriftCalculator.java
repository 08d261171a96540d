package com.brilerel.vrlib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Measures the phone gyroscope's zero drift: while the phone lies still, the mean of the gyroscope
 * readings is its bias. The result is kept in the "gyro_zero_drift" preferences and announced by
 * the broadcast "com.quasavex.zero_drift.calculator" with "key_zero_drift_result": 2 when the
 * drift was measured, 1 when it failed, otherwise the code the measurement was stopped with.
 */
public class GyroZeroDriftCalculator implements SensorEventListener {
    public static final String ACTION_RESULT = "com.quasavex.zero_drift.calculator";
    public static final String EXTRA_RESULT = "key_zero_drift_result";
    private static final int RESULT_FINISHED = 2;
    private static final int RESULT_FAILED = 1;
    private static final int MIN_SAMPLES = 50;
    private static final String PREFS = "gyro_zero_drift";

    private final Context context;
    private final SensorManager sensorManager;
    private final float[] sum = new float[3];
    private int samples;
    private boolean running;

    public GyroZeroDriftCalculator(Context context) {
        this.context = context.getApplicationContext();
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /** Whether a drift has been measured and stored. */
    public boolean IsCalculated() {
        return prefs().getBoolean("calculated", false);
    }

    /** Starts collecting gyroscope readings; false when the phone has no gyroscope. */
    public boolean startCalculation() {
        Sensor gyroscope = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) : null;
        if (gyroscope == null) {
            return false;
        }
        sum[0] = sum[1] = sum[2] = 0;
        samples = 0;
        running = sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_GAME);
        return running;
    }

    /**
     * Stops collecting. With code 2 the mean is stored and 2 is broadcast (1 if too few readings
     * came in); any other code is broadcast as it is and nothing is stored.
     */
    public void stopCalculation(int code) {
        if (running) {
            sensorManager.unregisterListener(this);
            running = false;
        }
        int result = code;
        if (code == RESULT_FINISHED) {
            if (samples >= MIN_SAMPLES) {
                prefs().edit()
                        .putFloat("x", sum[0] / samples)
                        .putFloat("y", sum[1] / samples)
                        .putFloat("z", sum[2] / samples)
                        .putBoolean("calculated", true)
                        .apply();
            } else {
                result = RESULT_FAILED;
            }
        }
        context.sendBroadcast(new Intent(ACTION_RESULT).putExtra(EXTRA_RESULT, result));
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        sum[0] += event.values[0];
        sum[1] += event.values[1];
        sum[2] += event.values[2];
        samples++;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
