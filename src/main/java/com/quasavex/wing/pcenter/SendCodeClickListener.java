package com.quasavex.wing.pcenter;

import android.view.View;

import com.loopj.android.http.RequestParams;
import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.unitylib.web.WebDefine;
import com.quasavex.wing.R;
import com.quasavex.wing.util.NetworkUtil;
import com.quasavex.wing.util.ToastUtil;
import com.quasavex.wing.util.UserSession;

/**
 * Asks the user centre to send a binding code to the phone typed in, then starts the 60-second
 * wait before another may be asked for.
 */
class SendCodeClickListener implements View.OnClickListener {

    private final PAccountThirdPartyBindingPhone activity;

    SendCodeClickListener(PAccountThirdPartyBindingPhone activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String phone = activity.phoneEdit.getText().toString();
        if (!activity.canSendCode) {
            return;
        }
        if (!NetworkUtil.isPhoneNumber(phone)) {
            activity.showFieldError(activity.phoneEdit, R.string.account_format_error);
            return;
        }
        RequestParams params = new RequestParams();
        params.put("apikey", WebDefine.API_KEY);
        params.put("phone", phone);
        params.put("action", "bind");
        activity.networkRequester.httpClient.request(UserSession.getUserCenterUrl() + "sendCode", params, "code",
                new ICallBack() {
                    @Override
                    public void onResult(String tag, boolean isSuccess, int statusCode, String response) {
                        if (!isSuccess || !UserCenterReply.isOk(response)) {
                            ToastUtil.showErrorToast(activity, R.string.code_send_failed_legacyuser);
                        }
                    }
                });
        activity.canSendCode = false;
        activity.sendCodeButton.setClickable(false);
        activity.sendCodeButton.setText(activity.countdownSeconds + "s");
        PAccountThirdPartyBindingPhone.scheduleCountdownTick(activity);
    }
}
