/*
 * Shows or hides the view with id loading in an AddPico1NextActivity, with the choice fixed by the
 * flag passed to create.
 */
package com.quasavex.wing.mvp.main.user.ui;

import android.view.View;

import com.quasavex.wing.R;

final class Pico1NextLoadingRunnable implements Runnable {

    private final AddPico1NextActivity activity;
    private final boolean visible;

    private Pico1NextLoadingRunnable(final AddPico1NextActivity activity, final boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    public static Runnable create(final AddPico1NextActivity activity,  final boolean visible) {
        return new Pico1NextLoadingRunnable(activity, visible);
    }

    @Override
    public void run() {
        // The view is looked up on every run; true gives VISIBLE and false GONE, freeing its
        // layout space.
        this.activity.findViewById(R.id.loading).setVisibility(this.visible ? View.VISIBLE : View.GONE);
    }
}
