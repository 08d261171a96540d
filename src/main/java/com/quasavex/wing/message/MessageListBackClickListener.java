package com.quasavex.wing.message;

import android.view.View;

/** Title-bar back of the message list: closes it. */
class MessageListBackClickListener implements View.OnClickListener {

    private final MessageListActivity activity;

    MessageListBackClickListener(MessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
