/*
 * Adapts a view click into a call to the static DeveloperActivity.onClick, passing the activity
 * captured by create along with the clicked view.
 */
package com.quasavex.wing.mvp.setting.pages;

import android.view.View;

final class DeveloperClickListener implements View.OnClickListener {
    private final DeveloperActivity activity;

    private DeveloperClickListener(DeveloperActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(DeveloperActivity activity) {
        return new DeveloperClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        DeveloperActivity.onClick(this.activity, view);
    }
}
