package com.quasavex.wing.pcenter;

import android.view.View;

/**
 * The gender row: shows the male / female choice.
 */
class GenderClickListener implements View.OnClickListener {

    private final PAccountEditActivity activity;

    GenderClickListener(PAccountEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.genderLayout.setVisibility(View.VISIBLE);
    }
}
