package com.quasavex.wing;

import android.content.Intent;

import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.wing.psetting.UpdateActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of the update check: once a newer version is offered the periodic check stops; a
 * forced update opens the update screen at once.
 */
class UpdateCheckCallback implements ICallBack {
	private final CheckUpdateService service;

	UpdateCheckCallback(CheckUpdateService service) {
		this.service = service;
	}

	@Override
	public void onResult(String tag, boolean isSuccess, int statusCode, String response) {
		if (!isSuccess || response == null) {
			return;
		}
		try {
			JSONObject result = new JSONObject(response);
			JSONObject info = result.optJSONObject("updateInfo");
			// Only the first answer offering an update is acted on (a second check may be on its way).
			if (service.updateScheduled || !"success".equals(result.optString("status")) || info == null || info.optString("url").length() == 0) {
				return;
			}
			service.updateScheduled = true;
			if ("1".equals(info.optString("forceUpdate"))) {
				Intent intent = new Intent(service, UpdateActivity.class);
				intent.putExtra("versionName", info.optString("versionName"));
				intent.putExtra("note", info.optString("releaseNote"));
				intent.putExtra("url", info.optString("url"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				service.startActivity(intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
