package com.quasavex.wing.psetting;

import android.content.Intent;
import android.view.View;

/**
 * Starts the upgraded app again from its launcher entry and closes this screen.
 */
class UpgradedOpenListener implements View.OnClickListener {

    private final PSettingUpgradedActivity activity;

    UpgradedOpenListener(PSettingUpgradedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (launch != null) {
            activity.startActivity(launch);
        }
        activity.finish();
    }
}
