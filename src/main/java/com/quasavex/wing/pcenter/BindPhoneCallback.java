package com.quasavex.wing.pcenter;

import com.quasavex.unitylib.web.HttpResponseCallback;
import com.quasavex.wing.R;
import com.quasavex.wing.util.ToastUtil;

import org.json.JSONObject;

/**
 * Answer of binding the phone to the third-party account: closes the screen when bound. The user
 * centre answers with ret_code (no status), which arrives as onResultInvalid.
 */
class BindPhoneCallback implements HttpResponseCallback {

    private final PAccountThirdPartyBindingPhone activity;

    BindPhoneCallback(PAccountThirdPartyBindingPhone activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, JSONObject result) {
        done(true);
    }

    @Override
    public void onResultInvalid(int statusCode, JSONObject result) {
        done(UserCenterReply.isOk(result));
    }

    @Override
    public void onResultError(int statusCode, JSONObject result) {
        done(false);
    }

    @Override
    public void onResultFailed(int statusCode, JSONObject result) {
        done(false);
    }

    @Override
    public void onFailure(int decode_status_code, Throwable error) {
        done(false);
    }

    @Override
    public void onDecodeFailure(int decode_status_code, Throwable error) {
        done(false);
    }

    @Override
    public boolean isCanceled() {
        return activity.isFinishing();
    }

    private void done(boolean bound) {
        activity.hideDialog();
        if (bound) {
            ToastUtil.showWithBackground(activity, R.string.phone_bound_legacyuser, R.drawable.point_bg);
            activity.setResult(android.app.Activity.RESULT_OK);
            activity.finish();
        } else {
            ToastUtil.showErrorToast(activity, R.string.phone_bind_failed_legacyuser);
        }
    }
}
