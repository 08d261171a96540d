/*
 * Defers a loading-indicator toggle: run() passes the held activity and flag to
 * FindPasswordActivity.showLoading, so the change can be queued to a thread such as the UI thread.
 */
package com.quasavex.wing.mvp.auth.pages;

final class FindPasswordLoadingRunnable implements Runnable {
    private final FindPasswordActivity activity;
    private final boolean loading;

    private FindPasswordLoadingRunnable(FindPasswordActivity _activity, boolean _loading) {
        activity = _activity;
        loading = _loading;
    }

    public static Runnable create(FindPasswordActivity _activity, boolean _loading) {
        return new FindPasswordLoadingRunnable(_activity, _loading);
    }

    public void run() {
        FindPasswordActivity.showLoading(activity, loading);
    }
}
