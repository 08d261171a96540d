package com.quasavex.wing.psetting;

/**
 * Runs the update download of PSettingDownloadActivity off the main thread.
 */
class DownloadThread extends Thread {

    private final PSettingDownloadActivity activity;

    DownloadThread(PSettingDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.downloadApkFile();
    }
}
