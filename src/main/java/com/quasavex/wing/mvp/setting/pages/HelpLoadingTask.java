/*
 * Carries one HelpActivity and a show-or-hide flag into a Runnable that calls
 * HelpActivity.setLoadingVisible, letting showLoading hand the change to runOnUiThread.
 */
package com.quasavex.wing.mvp.setting.pages;

final class HelpLoadingTask implements Runnable {
    private final HelpActivity activity;
    private final boolean loading;

    private HelpLoadingTask(HelpActivity activity, boolean loading) {
        this.activity = activity;
        this.loading = loading;
    }

    public static Runnable create(HelpActivity activity, boolean loading) {
        return new HelpLoadingTask(activity, loading);
    }

    @Override
    public void run() {
        HelpActivity.setLoadingVisible(this.activity, this.loading);
    }
}
