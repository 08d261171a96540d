package com.quasavex.wing.psetting;

import android.view.View;

import com.quasavex.unitylib.web.ICallBack;

import org.json.JSONObject;

/**
 * Answer of the update check made when the settings open: remembers the update (for
 * CheckupdateDialog.setUpdateInfo: updateTitle = forceUpdate flag, updateMessage = version name,
 * updateVersion = release note, updateExtra = download URL) and shows the new-version mark.
 */
class AutoCheckCallback implements ICallBack {

    final PSettingDisplayActivity activity;

    AutoCheckCallback(PSettingDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String tag, boolean isSuccess, int statusCode, String response) {
        if (!isSuccess || response == null) {
            return;
        }
        try {
            JSONObject result = new JSONObject(response);
            if (!"success".equals(result.optString("status"))) {
                return;
            }
            JSONObject info = result.getJSONObject("updateInfo");
            activity.updateTitle = info.optString("forceUpdate", "0");
            activity.updateMessage = info.optString("versionName");
            activity.updateVersion = info.optString("releaseNote");
            activity.updateExtra = info.optString("url");
            activity.hasUpdate = info.optInt("versionCode", -1) > activity.versionCode;
            activity.updateChecked = true;
            if (activity.newVersionTag != null) {
                activity.newVersionTag.setVisibility(activity.hasUpdate ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
