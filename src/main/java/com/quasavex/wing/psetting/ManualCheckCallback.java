package com.quasavex.wing.psetting;

import com.quasavex.wing.R;
import com.quasavex.wing.util.ToastUtil;

/**
 * Answer of the update check asked for on the version row: as the automatic one, then closes the
 * waiting dialog and shows the update (or that there is none).
 */
class ManualCheckCallback extends AutoCheckCallback {

    ManualCheckCallback(PSettingDisplayActivity activity) {
        super(activity);
    }

    @Override
    public void onResult(String tag, boolean isSuccess, int statusCode, String response) {
        super.onResult(tag, isSuccess, statusCode, response);
        activity.hideDialog();
        if (activity.updateChecked) {
            activity.showUpdateOrCheck();
        } else {
            ToastUtil.showErrorToast(activity, R.string.check_update_failed_legacyuser);
        }
    }
}
