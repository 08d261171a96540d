package com.quasavex.wing.movie;

import com.quasavex.wing.pulltorefresh.PullToRefreshBase;

/** Pulling from the end loads the next page of the server history. */
class RefreshListener implements PullToRefreshBase.OnRefreshListener {

    private final MoviesMyHistoryActivity activity;

    RefreshListener(MoviesMyHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        activity.requestHistoryPage(activity.currentPage + 1);
    }
}
