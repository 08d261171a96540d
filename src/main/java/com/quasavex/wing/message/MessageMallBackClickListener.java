package com.quasavex.wing.message;

import android.view.View;

/** Title-bar back of an image-text message: the same path as the back key. */
class MessageMallBackClickListener implements View.OnClickListener {

    private final MessageMallACtivity activity;

    MessageMallBackClickListener(MessageMallACtivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.goBack();
    }
}
