package com.quasavex.wing.message;

import android.view.View;

/** Title-bar back of a text message: the same path as the back key. */
class BackClickListener implements View.OnClickListener {

    private final MessageTextActivity activity;

    BackClickListener(MessageTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.goBack();
    }
}
