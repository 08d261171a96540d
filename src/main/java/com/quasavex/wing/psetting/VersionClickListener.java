package com.quasavex.wing.psetting;

import android.view.View;

/**
 * The version row: shows the known update, or checks for one.
 */
class VersionClickListener implements View.OnClickListener {

    private final PSettingDisplayActivity activity;

    VersionClickListener(PSettingDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showUpdateOrCheck();
    }
}
