package com.quasavex.wing.movie;

/** Reloads the download list each second once the download service is bound, so progress moves on. */
class RefreshTask implements Runnable {

    private final MoviesMyDownloadActivity activity;

    RefreshTask(MoviesMyDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadDownloadList();
        activity.handler.postDelayed(this, 1000);
    }
}
