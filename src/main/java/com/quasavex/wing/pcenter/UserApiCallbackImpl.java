package com.quasavex.wing.pcenter;

import android.content.Intent;

import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.wing.R;
import com.quasavex.wing.util.ToastUtil;
import com.quasavex.wing.util.UserSession;
import com.quasavex.wing.utils.LoginUtils;

import org.json.JSONObject;

/**
 * Answers of the profile editor: "get" (the user centre's record, under "data", with the account's
 * score, handed to checkLoginJson as its "user") and "update" (saved: the new name is stored and
 * the editor closes with RESULT_OK).
 */
class UserApiCallbackImpl implements ICallBack {

    private final PAccountEditActivity activity;

    UserApiCallbackImpl(PAccountEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String tag, boolean isSuccess, int statusCode, String response) {
        activity.hideDialog();
        JSONObject reply = UserCenterReply.parse(response);
        boolean ok = isSuccess && UserCenterReply.isOk(reply);
        if (!"update".equals(tag)) {
            JSONObject data = reply == null ? null : reply.optJSONObject("data");
            if (ok && data != null) {
                try {
                    // The user centre keeps no score: the page shows the one the account holds.
                    data.put("score", UserSession.getScore());
                    activity.checkLoginJson(new JSONObject().put("user", data).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        if (!ok) {
            ToastUtil.showErrorToast(activity, R.string.profile_save_failed_legacyuser);
            return;
        }
        String name = activity.nameEdit.getText().toString();
        LoginUtils.setUserNickname(name);
        Intent result = new Intent();
        result.putExtra("username", name);
        result.putExtra("score", UserSession.getScore());
        activity.setResult(android.app.Activity.RESULT_OK, result);
        activity.finish();
    }
}
