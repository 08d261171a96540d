package com.quasavex.wing.movie;

import android.view.View;

/** Loads the next page of episodes. */
class DownloadMoreEpisodeClickListener implements View.OnClickListener {

    private final MoviesDetailDownloadActivity activity;

    DownloadMoreEpisodeClickListener(MoviesDetailDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestEpisodes();
    }
}
