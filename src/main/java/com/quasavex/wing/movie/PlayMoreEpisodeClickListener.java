package com.quasavex.wing.movie;

import android.view.View;

/** Loads the next page of episodes. */
class PlayMoreEpisodeClickListener implements View.OnClickListener {

    private final MoviesDetailPlayActivity activity;

    PlayMoreEpisodeClickListener(MoviesDetailPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestEpisodes();
    }
}
