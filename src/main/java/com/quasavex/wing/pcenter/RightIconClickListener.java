package com.quasavex.wing.pcenter;

import android.view.View;

/**
 * The avatar button: shows the camera / gallery choice.
 */
class RightIconClickListener implements View.OnClickListener {

    private final PAccountEditActivity activity;

    RightIconClickListener(PAccountEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.headImageLayout.setVisibility(View.VISIBLE);
    }
}
