/*
 * Routes a radio group selection change to the static DeveloperActivity.onRadioCheckedChanged,
 * passing the activity given to create plus the group and the id of the newly checked button.
 */
package com.quasavex.wing.mvp.setting.pages;

import android.widget.RadioGroup;

final class DeveloperRadioListener implements RadioGroup.OnCheckedChangeListener {
    private final DeveloperActivity activity;

    private DeveloperRadioListener(DeveloperActivity activity) {
        this.activity = activity;
    }

    public static RadioGroup.OnCheckedChangeListener create(DeveloperActivity activity) {
        return new DeveloperRadioListener(activity);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        DeveloperActivity.onRadioCheckedChanged(this.activity, group, checkedId);
    }
}
