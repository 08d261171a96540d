package com.quasavex.wing.psetting;

import android.content.Intent;
import android.view.View;

import com.quasavex.wing.startup.CalibrationActivity;

/**
 * Opens the Lark controller calibration guide from the help list.
 */
class HelpLarkClickListener implements View.OnClickListener {

    private final PSettingHelpActivity activity;

    HelpLarkClickListener(PSettingHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, CalibrationActivity.class));
    }
}
