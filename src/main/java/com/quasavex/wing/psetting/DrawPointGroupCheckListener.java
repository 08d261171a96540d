package com.quasavex.wing.psetting;

import android.widget.RadioGroup;

import com.quasavex.wing.R;

/**
 * Stores whether the SDK draws its test point: 0 = on, 1 = off.
 */
class DrawPointGroupCheckListener implements RadioGroup.OnCheckedChangeListener {

    private final PSettingCITActivity activity;

    DrawPointGroupCheckListener(PSettingCITActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.setDrawPointStatus(checkedId == R.id.cit_drawpoint_false ? 1 : 0);
    }
}
