package com.quasavex.wing.psetting;

import android.widget.RadioGroup;

import com.quasavex.wing.R;

/**
 * Switches the server the app talks to when another server button is checked.
 */
class ServerGroupCheckListener implements RadioGroup.OnCheckedChangeListener {

    private final PSettingCITActivity activity;

    ServerGroupCheckListener(PSettingCITActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.cit_server_local) {
            activity.changeServer(1);
        } else if (checkedId == R.id.cit_server_local2) {
            activity.changeServer(2);
        } else {
            activity.changeServer(0);
        }
    }
}
