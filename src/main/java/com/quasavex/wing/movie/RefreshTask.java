package com.quasavex.wing.movie;

/** Reloads the download list once the download service is bound. */
class RefreshTask implements Runnable {

    private final MoviesMyDownloadActivity activity;

    RefreshTask(MoviesMyDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.getRootContentView();
    }
}
