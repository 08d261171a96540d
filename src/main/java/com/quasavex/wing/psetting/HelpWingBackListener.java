package com.quasavex.wing.psetting;

import android.view.View;

/**
 * Closes the PSettingHelpWingActivity screen.
 */
class HelpWingBackListener implements View.OnClickListener {

    private final PSettingHelpWingActivity activity;

    HelpWingBackListener(PSettingHelpWingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
