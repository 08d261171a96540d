package com.quasavex.wing.psetting;

import android.content.Intent;
import android.view.View;

/**
 * Opens PSettingAboutActivity from the settings list.
 */
class AboutClickListener implements View.OnClickListener {

    private final PSettingDisplayActivity activity;

    AboutClickListener(PSettingDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, PSettingAboutActivity.class));
    }
}
