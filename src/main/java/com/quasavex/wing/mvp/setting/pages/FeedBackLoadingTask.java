/*
 * Packages a FeedBackActivity and a show-or-hide flag into a Runnable whose run calls
 * FeedBackActivity.setLoadingVisible, so the visibility change can be posted to whichever thread
 * runs it.
 */
package com.quasavex.wing.mvp.setting.pages;

final class FeedBackLoadingTask implements Runnable {
    private final FeedBackActivity activity;
    private final boolean loading;

    private FeedBackLoadingTask(FeedBackActivity activity, boolean loading) {
        this.activity = activity;
        this.loading = loading;
    }

    public static Runnable create(FeedBackActivity activity, boolean loading) {
        return new FeedBackLoadingTask(activity, loading);
    }

    @Override
    public void run() {
        FeedBackActivity.setLoadingVisible(this.activity, this.loading);
    }
}
