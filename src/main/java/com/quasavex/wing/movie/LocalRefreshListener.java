package com.quasavex.wing.movie;

import com.quasavex.wing.pulltorefresh.PullToRefreshBase;

/** Pulling the list down scans the phone for videos, as the scan button does. */
class LocalRefreshListener implements PullToRefreshBase.OnRefreshListener {

    private final MoviesLocalActivity activity;

    LocalRefreshListener(MoviesLocalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        activity.onClick(activity.scanLayout);
    }
}
