/*
 * Shows or hides the view with id loading in an AddPico1Activity, with the choice fixed by the
 * flag given to create.
 */
package com.quasavex.wing.mvp.main.user.ui;

import android.view.View;

import com.quasavex.wing.R;

final class Pico1LoadingRunnable implements Runnable {

    private final AddPico1Activity activity;
    private final boolean visible;

    private Pico1LoadingRunnable(final AddPico1Activity activity, final boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    public static Runnable create(final AddPico1Activity activity,  final boolean visible) {
        return new Pico1LoadingRunnable(activity, visible);
    }

    @Override
    public void run() {
        // true gives VISIBLE and false gives GONE, so a hidden view takes no layout space.
        this.activity.findViewById(R.id.loading).setVisibility(this.visible ? View.VISIBLE : View.GONE);
    }
}
