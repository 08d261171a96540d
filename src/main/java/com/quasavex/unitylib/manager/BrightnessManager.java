/*
 * Converts the system screen brightness between the platform's 0–255 setting and a 0–100
 * percentage, and reports whether automatic brightness mode is on. The two instance methods reach
 * the settings through the held context's content resolver, while the static check takes a
 * resolver directly.
 */
package com.quasavex.unitylib.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import java.security.InvalidParameterException;

public class BrightnessManager {
    public Context context;

    public BrightnessManager(Context context) {
        this.context = context;
    }

    /**
     * 获取当前亮度
     *
     * @return 当前亮度百分比(0 ~ 100)
     */
    public final int getBrightness() {
        // Stays 0 if reading the setting throws, so a missing setting reports 0 percent.
        int brightness = 0;

        if (context == null) {
            throw new InvalidParameterException("context is null");
        } else {
            ContentResolver contentResolver = context.getContentResolver();
            try {
                //获取亮度
                brightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The factor is about 100/255. A stored 255 gives 100.0 and returns 100, and 128 gives
            // about 50.196 and returns 50. Values outside 0..255 fall through to return 0.
            if (brightness >= 0 && brightness <= 255) {
                // 0~255 换算为 0~100
                return Math.round(Float.valueOf(brightness) * 0.39215687f);
            }
        }
        return 0;
    }

    /**
     * Sets the system brightness from a percentage (0 ~ 100), the inverse of getBrightness.
     */
    public final void setBrightness(int percent) {
        // 2.55 maps 100 to 255. A request of 50 gives 127.5, which rounds to 128, and
        // getBrightness reads that back as 50.
        int value = Math.round(percent * 2.55f);
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否开启了自动调节屏幕亮度
     *
     * @param resolver The ContentResolver of the activity.
     * @return true：开启了自动调节屏幕亮度，false：未开启自动调节屏幕亮度
     */
    public static boolean isAutoBrightnessEnabled(final ContentResolver resolver) {
        // Stays false when the mode setting is absent, because that exception is caught and only
        // logged.
        boolean enabled = false;
        try {
            final int mode =
                    Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
            enabled = mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return enabled;
    }

}
