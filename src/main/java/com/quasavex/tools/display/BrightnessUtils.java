/*
 * Reads the system screen-brightness setting and gets or sets the brightness of a single Window
 * through its layout params. The window value overrides the system one only for that window.
 */
package com.quasavex.tools.display;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public class BrightnessUtils {
    public static int getScreenBrightnessSetting(Context msgContext) {
        ContentResolver cr = msgContext.getContentResolver();
        int screenBrightnessSetting = 0;
        try
        {
            // Returns 0 when the setting cannot be read, as the exception is only printed.
            screenBrightnessSetting = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenBrightnessSetting;
    }

    public static float getWindowBrightness(Window w) {
        WindowManager.LayoutParams lp = w.getAttributes();
        // Window brightness is a float from 0 to 1, or negative when the window follows the system
        // setting.
        return lp.screenBrightness;
    }

    public static void setWindowBrightness(Window w, float screenBrightnessSetting) {
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.screenBrightness = screenBrightnessSetting;
        // Changing the params alone has no effect, and setAttributes applies them to the window.
        w.setAttributes(lp);
    }
}
