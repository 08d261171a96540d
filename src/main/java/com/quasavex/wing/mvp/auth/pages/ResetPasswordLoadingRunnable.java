/*
 * Runnable posted by ResetPasswordActivity.showLoading to the UI thread; it shows the loading view
 * when the flag is true and sets it GONE, taking no layout space, when false.
 */
package com.quasavex.wing.mvp.auth.pages;

import android.view.View;

import com.quasavex.wing.R;

final class ResetPasswordLoadingRunnable implements Runnable {

    private final ResetPasswordActivity activity;
    private final boolean loading;

    private ResetPasswordLoadingRunnable(ResetPasswordActivity activity, boolean loading) {
        super();
        this.activity = activity;
        this.loading = loading;
    }

    public static Runnable create(ResetPasswordActivity activity, boolean loading) {
        return new ResetPasswordLoadingRunnable(activity, loading);
    }

    public void run() {
        activity.findViewById(R.id.loading).setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
