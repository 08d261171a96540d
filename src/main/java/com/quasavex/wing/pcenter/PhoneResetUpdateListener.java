package com.quasavex.wing.pcenter;

import android.view.View;

import com.loopj.android.http.RequestParams;
import com.quasavex.unitylib.web.WebDefine;
import com.quasavex.wing.util.UserSession;

/**
 * Asks the user centre to send a reset code to the phone, then starts the 60-second wait.
 */
class PhoneResetUpdateListener implements View.OnClickListener {

    private final PAccountForgetPWForPhoneActivity activity;

    PhoneResetUpdateListener(PAccountForgetPWForPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.canRequestCode) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("apikey", WebDefine.API_KEY);
        params.put("phone", activity.phoneEdit.getText().toString());
        params.put("action", "find");
        activity.httpClient.httpClient.request(UserSession.getUserCenterUrl() + "sendCode", params, "code",
                activity.codeCallback);
        activity.canRequestCode = false;
        activity.updateButton.setClickable(false);
        activity.updateButton.setText(activity.countDown + "s");
        PAccountForgetPWForPhoneActivity.startCountDown(activity);
    }
}
