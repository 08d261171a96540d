package com.quasavex.wing.psetting;

import android.content.Intent;
import android.view.View;

/**
 * Opens PSettingHelpWingActivity from the help list.
 */
class HelpWingClickListener implements View.OnClickListener {

    private final PSettingHelpActivity activity;

    HelpWingClickListener(PSettingHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, PSettingHelpWingActivity.class));
    }
}
