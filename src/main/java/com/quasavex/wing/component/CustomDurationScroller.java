/*
 * Scroller that multiplies each scroll's duration by durationScale.
 */
package com.quasavex.wing.component;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 自定义的viewpager切换速度
 */

public class CustomDurationScroller extends Scroller{
    double durationScale = 1;

    public CustomDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // At scale 1 durations are unchanged; 250 ms at scale 0.5 gives 125, with fractions
        // truncated by the cast.
        super.startScroll(startX, startY, dx, dy, (int) (duration * durationScale));
    }

}
