package com.quasavex.wing.pcenter;

import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.wing.R;
import com.quasavex.wing.util.ToastUtil;

/**
 * Answers of the phone password reset: "code" (reset code sent) and "reset" (password set, back
 * to sign-in).
 */
class PhoneResetCallback implements ICallBack {

    private final PAccountForgetPWForPhoneActivity activity;

    PhoneResetCallback(PAccountForgetPWForPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String tag, boolean isSuccess, int statusCode, String response) {
        boolean ok = isSuccess && UserCenterReply.isOk(response);
        if ("code".equals(tag)) {
            if (ok) {
                ToastUtil.showWithBackground(activity, R.string.code_sent_legacyuser, R.drawable.point_bg);
            } else {
                ToastUtil.showErrorToast(activity, R.string.code_send_failed_legacyuser);
            }
            return;
        }
        activity.hideDialog();
        if (ok) {
            ToastUtil.showWithBackground(activity, R.string.password_reset_done_legacyuser, R.drawable.point_bg);
            new ReturnToLoginListener(activity).onClick(null);
        } else {
            ToastUtil.showErrorToast(activity, R.string.password_reset_failed_legacyuser);
        }
    }
}
