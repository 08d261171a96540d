/*
 * Shows or hides the view with id loading in an AddPico2Activity, with the choice fixed by the
 * flag given to create.
 */
package com.quasavex.wing.mvp.main.user.ui;

import android.view.View;

import com.quasavex.wing.R;

final class Pico2LoadingRunnable implements Runnable {

    private final AddPico2Activity activity;
    private final boolean visible;

    private Pico2LoadingRunnable(final AddPico2Activity activity, final boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    public static Runnable create(final AddPico2Activity activity,  final boolean visible) {
        return new Pico2LoadingRunnable(activity, visible);
    }

    @Override
    public void run() {
        // true gives VISIBLE and false gives GONE, so a hidden view takes no layout space.
        this.activity.findViewById(R.id.loading).setVisibility(this.visible ? View.VISIBLE : View.GONE);
    }
}
