package com.quasavex.wing.psetting;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.igexin.sdk.PushManager;

/**
 * The news switch: stores the new state ("1" on, "0" off) where onResume reads it and turns push
 * messages on or off.
 */
class NewsClickListener implements View.OnClickListener {

    private final PSettingDisplayActivity activity;

    NewsClickListener(PSettingDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // MyToggleButton does not switch itself on a click.
        boolean on = !activity.newsToggle.isChecked();
        activity.newsToggle.setChecked(on);
        activity.receiveMessageFlag = on ? "1" : "0";
        SharedPreferences sp = activity.getSharedPreferences("wing app", Context.MODE_PRIVATE
                | Context.MODE_MULTI_PROCESS);
        sp.edit().putString("wing app receive message", activity.receiveMessageFlag).commit();
        Context app = activity.getApplicationContext();
        if (on) {
            PushManager.getInstance().turnOnPush(app);
        } else {
            PushManager.getInstance().turnOffPush(app);
        }
    }
}
