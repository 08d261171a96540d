package com.quasavex.wing.pcenter;

import android.content.Intent;

import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.wing.R;
import com.quasavex.wing.util.AccountConstants;
import com.quasavex.wing.util.ToastUtil;

/**
 * Answers of the first reset step: "checkUserExistByPhone" opens the phone reset page for a known
 * phone; "PASSWORD_KEY" (reset mail sent) records the time and opens the mail page. Both pages are
 * started for result 1, whose OK closes this screen too.
 */
class ForgetPasswordCallback implements ICallBack {

    private final PAccountForgetPWActivity activity;

    ForgetPasswordCallback(PAccountForgetPWActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String tag, boolean isSuccess, int statusCode, String response) {
        activity.hideDialog();
        boolean ok = isSuccess && UserCenterReply.isOk(response);
        if ("checkUserExistByPhone".equals(tag)) {
            if (ok) {
                Intent intent = new Intent(activity, PAccountForgetPWForPhoneActivity.class);
                intent.putExtra("wing account", activity.phoneEdit.getText().toString());
                activity.startActivityForResult(intent, 1);
            } else {
                ToastUtil.showErrorToast(activity, R.string.account_not_found_legacyuser);
            }
        } else if (ok) {
            AccountConstants.emailRequestTime = activity.getEmailTime;
            Intent intent = new Intent(activity, PAccountForgetPWForEmailActivity.class);
            intent.putExtra("wing account", activity.emailEdit.getText().toString());
            activity.startActivityForResult(intent, 1);
        } else {
            ToastUtil.showErrorToast(activity, R.string.password_reset_failed_legacyuser);
        }
    }
}
