package com.quasavex.wing.movie;

/** Reloads the download list once the download service is bound. */
class SubRefreshTask implements Runnable {

    private final MoviesMyDownloadSubActivity activity;

    SubRefreshTask(MoviesMyDownloadSubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.getRootContentView();
    }
}
