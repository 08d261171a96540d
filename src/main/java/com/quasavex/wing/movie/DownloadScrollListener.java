package com.quasavex.wing.movie;

import android.widget.AbsListView;

/** Posters stop loading while the list flings and load again when it slows. */
class DownloadScrollListener implements AbsListView.OnScrollListener {

    private final MoviesMyDownloadActivity activity;

    DownloadScrollListener(MoviesMyDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_FLING) {
            activity.imageLoader.pause();
        } else {
            activity.imageLoader.resume();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
