package com.quasavex.wing.psetting;

import android.view.View;

/**
 * Closes the PSettingFaqActivity screen.
 */
class FaqBackClickListener implements View.OnClickListener {

    private final PSettingFaqActivity activity;

    FaqBackClickListener(PSettingFaqActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
