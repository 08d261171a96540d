package com.quasavex.wing.pcenter;

import android.graphics.Color;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.quasavex.unitylib.web.WebDefine;
import com.quasavex.wing.R;
import com.quasavex.wing.util.UserSession;

/**
 * Checks the new password (6 to 12 characters, typed twice alike) and the code, then asks the
 * user centre to set it.
 */
class PhoneResetNextListener implements View.OnClickListener {

    private final PAccountForgetPWForPhoneActivity activity;

    PhoneResetNextListener(PAccountForgetPWForPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pw1Edit.setTextColor(Color.WHITE);
        activity.pw2Edit.setTextColor(Color.WHITE);
        activity.codeEdit.setTextColor(Color.WHITE);
        String password = activity.pw1Edit.getText().toString();
        String code = activity.codeEdit.getText().toString();
        if (password.length() < 6 || password.length() > 12) {
            PAccountForgetPWForPhoneActivity.showInputError(activity, activity.pw1Edit,
                    R.string.movie2d_account_register_fail_password_short);
            return;
        }
        if (!password.equals(activity.pw2Edit.getText().toString())) {
            PAccountForgetPWForPhoneActivity.showInputError(activity, activity.pw2Edit,
                    R.string.movie2d_account_register_fail_password_different);
            return;
        }
        if (code.length() == 0) {
            PAccountForgetPWForPhoneActivity.showInputError(activity, activity.codeEdit, R.string.code_format_error);
            return;
        }
        activity.showDialog();
        RequestParams params = new RequestParams();
        params.put("apikey", WebDefine.API_KEY);
        params.put("phone", activity.phoneEdit.getText().toString());
        params.put("code", code);
        params.put("password", password);
        activity.httpClient.httpClient.request(UserSession.getUserCenterUrl() + "resetPassword", params, "reset",
                activity.codeCallback);
    }
}
