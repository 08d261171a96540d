package com.quasavex.wing.message;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;

/** When the update dialog goes, its ongoing notification goes too and the screen closes. */
class OtaDismissListener implements DialogInterface.OnDismissListener {

    private final Activity activity;
    private final int notifyId;

    OtaDismissListener(Activity activity, int notifyId) {
        this.activity = activity;
        this.notifyId = notifyId;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(notifyId);
        activity.finish();
    }
}
