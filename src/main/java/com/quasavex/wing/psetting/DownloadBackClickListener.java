package com.quasavex.wing.psetting;

import android.view.View;

/**
 * Back on the update download asks first whether to stop it.
 */
class DownloadBackClickListener implements View.OnClickListener {

    private final PSettingDownloadActivity activity;

    DownloadBackClickListener(PSettingDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.backDialog.show();
    }
}
