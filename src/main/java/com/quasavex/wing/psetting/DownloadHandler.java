package com.quasavex.wing.psetting;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Shows the download's progress on the main thread: 1 done (install), 2 progress, 3 failed.
 */
class DownloadHandler extends Handler {

    private static final int MSG_DONE = 1;
    private static final int MSG_PROGRESS = 2;
    private static final int MSG_FAILED = 3;

    private final PSettingDownloadActivity activity;

    DownloadHandler(PSettingDownloadActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DONE:
                activity.installPackage();
                break;
            case MSG_PROGRESS:
                int percent = activity.totalBytes > 0 ? (int) (activity.downloadBytes * 100 / activity.totalBytes) : 0;
                activity.progressBar.setProgress(percent);
                activity.progressText.setText(percent + "%");
                break;
            case MSG_FAILED:
                activity.downloadingLayout.setVisibility(View.GONE);
                activity.downloadFailLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
