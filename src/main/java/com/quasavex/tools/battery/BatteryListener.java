/*
 * BroadcastReceiver for ACTION_BATTERY_CHANGED, registered with the filter from
 * createBatteryFilter, that keeps the last battery level, scale and a plugged flag. It posts
 * message 12295 to the given Handler on the first reading, then only when the level crosses the 20
 * or 80 boundary in either direction or the plugged flag changes. Receivers of the message read
 * the values through the getters.
 */
package com.quasavex.tools.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;

import com.quasavex.tools.log.Logger;

public class BatteryListener extends BroadcastReceiver {

    private Handler handler = null;
    private int level = 0;
    /**
     * Starts at 1 until the first broadcast sets it, and later broadcasts never update it.
     */
    private int scale = 1;
    private int plugged = 0;
    private boolean firstReading = true;

    public BatteryListener(Handler value) {
        handler = value;
    }

    public int getLevel() {
        return level;
    }

    public int getScale() {
        return scale;
    }

    public int getPlugged() {
        return plugged;
    }

    public static IntentFilter createBatteryFilter() {
        return new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int newLevel = 0;
        int newPlugged = 0;
        int newStatus = 1;
        boolean thresholdCrossed = false;
        boolean smallChange = false;

        if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
            Logger.error( "level = " + intent.getIntExtra("level", 0));
            Logger.error("status = " + intent.getIntExtra("status", 1));
            if (firstReading) {
                level = intent.getIntExtra("level", 0);
                scale = intent.getIntExtra("scale", 0);
                newStatus = intent.getIntExtra("status", 1);
                if (newStatus == BatteryManager.BATTERY_STATUS_CHARGING || newStatus == BatteryManager.BATTERY_STATUS_FULL) {
                    // Plugged is derived from the charging status, not the plug type: charging or
                    // full gives 1, any other status gives 0.
                    plugged = 1;
                } else {
                    plugged = 0;
                }
                handler.sendEmptyMessage(12295);
                firstReading = false;
            } else {
                newLevel = intent.getIntExtra("level", 0);
                newStatus = intent.getIntExtra("status", 1);
                if (newStatus == BatteryManager.BATTERY_STATUS_CHARGING || newStatus == BatteryManager.BATTERY_STATUS_FULL) {
                    newPlugged = 1;
                }

                // Both checks must run before level and plugged are overwritten below, since they
                // compare against the previous values.
                thresholdCrossed = isThresholdCrossed(newLevel);
                smallChange = isChargeStateChanged(newPlugged);

                level = newLevel;
                plugged = newPlugged;

                if (thresholdCrossed || smallChange) {
                    handler.sendEmptyMessage(12295);
                }
            }
        }
    }

    private boolean isThresholdCrossed(int newLevel) {
        // Example: 81 to 80 crosses 80, and 21 to 20 crosses 20, so both notify. A move from 50 to
        // 49 does not.
        if ((newLevel <= 20 && level > 20)
                || (newLevel <= 80 && level > 80)
                || (newLevel > 20 && level <= 20)
                || (newLevel > 80 && level <= 80)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isChargeStateChanged(int newPlugged) {
        if (plugged != newPlugged) {
            return true;
        } else {
            return false;
        }
    }
}
