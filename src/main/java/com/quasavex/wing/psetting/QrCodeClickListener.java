package com.quasavex.wing.psetting;

import android.view.View;
import android.widget.Toast;

/**
 * A tap on the QR code of the about page shows the long internal version name.
 */
class QrCodeClickListener implements View.OnClickListener {

    private final PSettingAboutActivity activity;

    QrCodeClickListener(PSettingAboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String version = activity.getLongVersionName();
        // A build without the INTERNAL_LONG_VERSION meta-data has none to show.
        if (version != null) {
            Toast.makeText(activity, version, Toast.LENGTH_SHORT).show();
        }
    }
}
