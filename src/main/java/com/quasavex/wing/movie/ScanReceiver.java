package com.quasavex.wing.movie;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The scan service's "done" broadcast: the scan controls come back and the list reloads. */
class ScanReceiver extends BroadcastReceiver {

    private final MoviesLocalActivity activity;

    ScanReceiver(MoviesLocalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MoviesLocalActivity.onScanFinished(activity);
        activity.loadLocalVideos();
    }
}
