package com.quasavex.wing.psetting;

import android.content.DialogInterface;

import com.quasavex.wing.WingApp;

/**
 * Confirmed stop of the update download: stops it and closes the screen; a forced update that is
 * stopped leaves the app.
 */
class DownloadCancelListener implements DialogInterface.OnClickListener {

    private final PSettingDownloadActivity activity;

    DownloadCancelListener(PSettingDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.shallDownload = false;
        if (activity.forceUpdate) {
            WingApp.getInstance().exitApp();
        }
        activity.finish();
    }
}
