package com.quasavex.wing.psetting;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the tapped headset as the chosen one ("whichSelect") and marks it; opened before playing,
 * the screen closes after the choice.
 */
class MachineItemClickListener implements AdapterView.OnItemClickListener {

    private final PSettingSelectMachine activity;

    MachineItemClickListener(PSettingSelectMachine activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PSettingSelectMachine.pos = position;
        activity.editWingSP(activity, "com.quasavex.wing", "com.quasavex.wing.machine", "whichSelect",
                String.valueOf(position));
        activity.machineAdapter.notifyDataSetChanged();
        if (activity.fromSetting) {
            activity.finish();
        }
    }
}
