/*
 * Forwards a compound button's checked change to the static DeveloperActivity.onCheckedChanged
 * with the activity captured by create; it shares its listener interface with
 * DeveloperToggleListener but reaches a different handler.
 */
package com.quasavex.wing.mvp.setting.pages;

import android.widget.CompoundButton;

final class DeveloperSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private final DeveloperActivity activity;

    private DeveloperSwitchListener(DeveloperActivity activity) {
        this.activity = activity;
    }

    public static CompoundButton.OnCheckedChangeListener create(DeveloperActivity activity) {
        return new DeveloperSwitchListener(activity);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        DeveloperActivity.onCheckedChanged(this.activity, buttonView, isChecked);
    }
}
