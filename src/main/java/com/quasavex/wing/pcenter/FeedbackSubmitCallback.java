package com.quasavex.wing.pcenter;

import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.wing.R;
import com.quasavex.wing.util.ToastUtil;

import org.json.JSONObject;

/**
 * Answer of the feedback submission: thanks and closes the form, or says it failed.
 */
class FeedbackSubmitCallback implements ICallBack {

    private final PAccountFeedbackActivity activity;

    FeedbackSubmitCallback(PAccountFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String tag, boolean isSuccess, int statusCode, String response) {
        activity.hideDialog();
        boolean sent = false;
        if (isSuccess && response != null) {
            try {
                sent = "success".equals(new JSONObject(response).optString("status"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (sent) {
            ToastUtil.showWithBackground(activity, R.string.warning_dialog_msg_feedback_success, R.drawable.point_bg);
            activity.finish();
        } else {
            ToastUtil.showWithBackground(activity, R.string.feedback_failed_legacyuser, R.drawable.point_bg);
        }
    }
}
