package com.quasavex.tools.display2;

import android.content.Context;

/**
 * Screen width and height in pixels for the current orientation.
 */
public final class ScreenSize {

    private ScreenSize() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
