package com.quasavex.wing.movie;

import android.content.Intent;
import android.view.View;

/** "My downloads" link of the download picker. */
class MyDownloadClickListener implements View.OnClickListener {

    private final MoviesDetailDownloadActivity activity;

    MyDownloadClickListener(MoviesDetailDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, MoviesMyDownloadActivity.class));
    }
}
