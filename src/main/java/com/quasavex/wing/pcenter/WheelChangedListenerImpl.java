package com.quasavex.wing.pcenter;

import com.quasavex.wing.widget.wheelview.OnWheelChangedListener;
import com.quasavex.wing.widget.wheelview.WheelView;

/**
 * Keeps the birthday wheels valid: a new year rebuilds the months and days, a new month the days.
 */
class WheelChangedListenerImpl implements OnWheelChangedListener {

    private final PAccountEditActivity activity;

    WheelChangedListenerImpl(PAccountEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        int year = activity.yearWheel.getCurrentItem() + 1950;
        if (wheel == activity.yearWheel) {
            activity.updateMonths(year);
        }
        activity.updateDays(year, activity.monthWheel.getCurrentItem() + 1);
    }
}
