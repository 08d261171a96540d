package com.quasavex.wing.pcenter;

import android.content.Intent;
import android.view.View;

/**
 * Opens the profile editor for result 1, whose answer refreshes the account page's header.
 */
class EditAccountClickListener implements View.OnClickListener {

    private final PAccountDisplayActivity activity;

    EditAccountClickListener(PAccountDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, PAccountEditActivity.class), 1);
    }
}
