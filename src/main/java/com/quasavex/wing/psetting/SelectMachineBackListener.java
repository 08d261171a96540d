package com.quasavex.wing.psetting;

import android.view.View;

/**
 * Back from the headset choice when it was opened before playing: closes the screen.
 */
class SelectMachineBackListener implements View.OnClickListener {

    private final PSettingSelectMachine activity;

    SelectMachineBackListener(PSettingSelectMachine activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
