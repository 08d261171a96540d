/*
 * Sends a compound button's checked change to the static DeveloperActivity.onToggleCheckedChanged,
 * carrying the activity captured by create, the button and its new state; only the handler reached
 * differs from DeveloperSwitchListener.
 */
package com.quasavex.wing.mvp.setting.pages;

import android.widget.CompoundButton;

final class DeveloperToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final DeveloperActivity activity;

    private DeveloperToggleListener(DeveloperActivity activity) {
        this.activity = activity;
    }

    public static CompoundButton.OnCheckedChangeListener create(DeveloperActivity activity) {
        return new DeveloperToggleListener(activity);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        DeveloperActivity.onToggleCheckedChanged(this.activity, buttonView, isChecked);
    }
}
