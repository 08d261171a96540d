package com.quasavex.wing.psetting;

import android.view.View;

/**
 * Closes the PSettingUpgradedActivity screen.
 */
class UpgradedBackListener implements View.OnClickListener {

    private final PSettingUpgradedActivity activity;

    UpgradedBackListener(PSettingUpgradedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
