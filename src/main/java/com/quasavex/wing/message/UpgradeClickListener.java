package com.quasavex.wing.message;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.quasavex.wing.CheckUpdateService;

/** "Upgrade" of the update message: looks for the new version (which offers it), then closes. */
class UpgradeClickListener implements DialogInterface.OnClickListener {

    private final Activity activity;

    UpgradeClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startService(new Intent(activity, CheckUpdateService.class));
        dialog.dismiss();
    }
}
