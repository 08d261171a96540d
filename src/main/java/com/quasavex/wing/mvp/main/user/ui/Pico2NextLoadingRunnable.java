/*
 * Shows or hides the view with id loading in an AddPico2NextActivity, with the choice fixed by the
 * flag passed to create.
 */
package com.quasavex.wing.mvp.main.user.ui;

import android.view.View;

import com.quasavex.wing.R;

final class Pico2NextLoadingRunnable implements Runnable {

    private final AddPico2NextActivity activity;
    private final boolean visible;

    private Pico2NextLoadingRunnable(final AddPico2NextActivity activity, final boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    public static Runnable create(final AddPico2NextActivity activity,  final boolean visible) {
        return new Pico2NextLoadingRunnable(activity, visible);
    }

    @Override
    public void run() {
        // The view is looked up on every run; true gives VISIBLE and false GONE, freeing its
        // layout space.
        this.activity.findViewById(R.id.loading).setVisibility(this.visible ? View.VISIBLE : View.GONE);
    }
}
