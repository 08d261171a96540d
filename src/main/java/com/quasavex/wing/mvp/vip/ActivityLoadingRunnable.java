/*
 * Carries a show-or-hide flag to the UI thread: setLoadingOnUi posts one instance through
 * runOnUiThread, and run sets the activity's loading view to VISIBLE or GONE.
 */
package com.quasavex.wing.mvp.vip;

import android.view.View;

import com.quasavex.tools.CollectionUtils;

final class ActivityLoadingRunnable implements Runnable {

    private final VIPTypeListActivity activity;
    private final boolean loading;

    private ActivityLoadingRunnable(VIPTypeListActivity activity, boolean loading) {
        this.activity = activity;
        this.loading = loading;
    }

    public static Runnable create(VIPTypeListActivity activity, boolean loading) {
        return new ActivityLoadingRunnable(activity, loading);
    }

    @Override
    public void run() {
        // Reads activity.loadingView when run rather than when created, so it acts on whatever
        // view is bound at that moment.
        CollectionUtils.setVisibility(activity.loadingView, loading ? View.VISIBLE : View.GONE);
    }

}
