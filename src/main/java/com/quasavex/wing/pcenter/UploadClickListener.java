package com.quasavex.wing.pcenter;

import android.view.View;

import com.quasavex.wing.util.UserSession;

/**
 * Saves the profile form with the user centre's editUser (tag "update").
 */
class UploadClickListener implements View.OnClickListener {

    private final PAccountEditActivity activity;

    UploadClickListener(PAccountEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDialog();
        activity.userRequest.httpClient.request(UserSession.getUserCenterUrl() + "editUser",
                PAccountEditActivity.buildUpdateParams(activity), "update", activity.userCallback);
    }
}
