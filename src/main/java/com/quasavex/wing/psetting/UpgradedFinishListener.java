package com.quasavex.wing.psetting;

import android.view.View;

/**
 * Closes the PSettingUpgradedActivity screen.
 */
class UpgradedFinishListener implements View.OnClickListener {

    private final PSettingUpgradedActivity activity;

    UpgradedFinishListener(PSettingUpgradedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
