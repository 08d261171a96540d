package com.quasavex.wing.movie;

import android.view.View;

import com.quasavex.wing.util.NetworkUtil;

/** Tapping the no-network notice tries again when there is a network. */
class DownloadNoNetClickListener implements View.OnClickListener {

    private final MoviesDetailDownloadActivity activity;

    DownloadNoNetClickListener(MoviesDetailDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            v.setVisibility(View.GONE);
            activity.requestEpisodes();
        } else {
            activity.requestFailLayout.setVisibility(View.GONE);
            activity.noNetLayout.setVisibility(View.VISIBLE);
        }
    }
}
