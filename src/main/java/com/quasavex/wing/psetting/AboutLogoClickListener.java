package com.quasavex.wing.psetting;

import android.content.Intent;
import android.view.View;

/**
 * Counts taps on the logo of the about page; the fifth one opens the hidden test page
 * (PSettingCITActivity) and starts the count again.
 */
class AboutLogoClickListener implements View.OnClickListener {

    private static final int TAPS = 5;

    private final PSettingAboutActivity activity;

    AboutLogoClickListener(PSettingAboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (++activity.pendingState >= TAPS) {
            activity.pendingState = 0;
            activity.startActivity(new Intent(activity, PSettingCITActivity.class));
        }
    }
}
