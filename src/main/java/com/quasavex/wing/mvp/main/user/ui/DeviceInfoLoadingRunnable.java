/*
 * Shows or hides the view with id loading in a DeviceInfoActivity, with the choice fixed by the
 * flag passed to create.
 */
package com.quasavex.wing.mvp.main.user.ui;

import android.view.View;

import com.quasavex.wing.R;

final class DeviceInfoLoadingRunnable implements Runnable {

    private final DeviceInfoActivity activity;
    private final boolean visible;

    private DeviceInfoLoadingRunnable(final DeviceInfoActivity activity, final boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    public static Runnable create(final DeviceInfoActivity activity,  final boolean visible) {
        return new DeviceInfoLoadingRunnable(activity, visible);
    }

    @Override
    public void run() {
        // true gives VISIBLE and false GONE, so a hidden view takes no layout space.
        this.activity.findViewById(R.id.loading).setVisibility(this.visible ? View.VISIBLE : View.GONE);
    }
}
