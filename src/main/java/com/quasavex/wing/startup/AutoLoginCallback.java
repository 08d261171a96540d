package com.quasavex.wing.startup;

import com.quasavex.tools.account.AccountUtils;
import com.quasavex.unitylib.web.ICallBack;

import org.json.JSONObject;

/**
 * Result of the main screen's auto-login: a successful answer's new token replaces the stored one.
 */
class AutoLoginCallback implements ICallBack {

	private final QuasaVexMainActivity activity;

	AutoLoginCallback(QuasaVexMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String tag, boolean isSuccess, int statusCode, String response) {
		if (!isSuccess || response == null) {
			return;
		}
		try {
			JSONObject result = new JSONObject(response);
			if ("success".equals(result.optString("status"))) {
				JSONObject user = result.optJSONObject("user");
				String token = user != null ? user.optString("token") : result.optString("token");
				if (token != null && token.length() > 0) {
					AccountUtils.setAuthToken(activity, token);
				}
			}
		} catch (Exception e) {
			new StringBuilder("auto login answer err ").append(e.toString());
		}
	}
}
