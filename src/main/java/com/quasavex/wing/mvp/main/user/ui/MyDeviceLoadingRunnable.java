/*
 * Shows or hides the view with id loading in a MyDeviceActivity, with the choice fixed by the flag
 * passed to create.
 */
package com.quasavex.wing.mvp.main.user.ui;

import android.view.View;

import com.quasavex.wing.R;

final class MyDeviceLoadingRunnable implements Runnable {

    private final MyDeviceActivity activity;
    private final boolean visible;

    private MyDeviceLoadingRunnable(final MyDeviceActivity activity, final boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    public static Runnable create(final MyDeviceActivity activity,  final boolean visible) {
        return new MyDeviceLoadingRunnable(activity, visible);
    }

    @Override
    public void run() {
        // The view is looked up on every run; true gives VISIBLE and false GONE, which frees its
        // layout space.
        this.activity.findViewById(R.id.loading).setVisibility(this.visible ? View.VISIBLE : View.GONE);
    }
}
