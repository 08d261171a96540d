package com.quasavex.wing.pcenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Goes back to the sign-in screen, closing the screens opened above it.
 */
class ReturnToLoginListener implements View.OnClickListener {

    private final Activity activity;

    ReturnToLoginListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, PAccountLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
