package com.quasavex.tools.display;

import android.content.Context;

/**
 * Converts density-independent pixels to screen pixels.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /**
     * Rounds to the nearest pixel, e.g. 5 dp at density 1.5 gives 8 px.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
