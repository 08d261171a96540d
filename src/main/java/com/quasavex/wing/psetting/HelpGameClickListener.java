package com.quasavex.wing.psetting;

import android.content.Intent;
import android.view.View;

/**
 * Opens PSettingHelpGameActivity from the help list.
 */
class HelpGameClickListener implements View.OnClickListener {

    private final PSettingHelpActivity activity;

    HelpGameClickListener(PSettingHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, PSettingHelpGameActivity.class));
    }
}
