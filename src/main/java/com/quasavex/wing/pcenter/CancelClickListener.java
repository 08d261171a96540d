package com.quasavex.wing.pcenter;

import android.view.View;

/**
 * Closes the birthday picker without a change.
 */
class CancelClickListener implements View.OnClickListener {

    private final PAccountEditActivity activity;

    CancelClickListener(PAccountEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.datePopup.dismiss();
    }
}
