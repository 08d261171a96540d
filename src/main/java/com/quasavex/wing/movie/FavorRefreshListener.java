package com.quasavex.wing.movie;

import com.quasavex.wing.pulltorefresh.PullToRefreshBase;

/** Pulling from the end loads the next page of favorites. */
class FavorRefreshListener implements PullToRefreshBase.OnRefreshListener {

    private final MoviesMyFavorActivity activity;

    FavorRefreshListener(MoviesMyFavorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        activity.loadPage(activity.page + 1);
    }
}
