package com.quasavex.nest.telemetry;

import android.content.Context;

import com.quasavex.nest.NestConfig;
import com.quasavex.nest.util.ClientData;
import com.quasavex.nest.util.DeviceUtils;
import com.quasavex.nest.util.Logger;
import com.quasavex.nest.util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports who uses the app as a "userInfo" record (userid, userName, provider, session_id,
 * start_time): a signed-in user, or the push id of the device with provider "push". A record that
 * cannot be delivered is cached for the next upload.
 */
public final class UserIdTask {
	private static final String PUSH_PROVIDER = "push";

	private final Context context;
	private final String userId;
	private final String userName;
	private final String provider;

	public UserIdTask(Context context, String pushId) {
		this(context, pushId, "", PUSH_PROVIDER);
	}

	public UserIdTask(Context context, String userId, String userName, String provider) {
		this.context = context;
		this.userId = userId;
		this.userName = userName;
		this.provider = provider;
	}

	public void postPushId() {
		post();
	}

	public void postUserId() {
		post();
	}

	private void post() {
		JSONObject record = new JSONObject();
		try {
			record.put("userid", userId);
			record.put("userName", userName);
			record.put("provider", provider);
			record.put("session_id", DeviceUtils.getSessionId(context));
			record.put("start_time", DeviceInfo.getTimestamp());
		} catch (JSONException e) {
			Logger.logException("UserIdTask", e);
			return;
		}
		AppUtils msg = null;
		if (DeviceUtils.isNetworkAvailable(context)) {
			try {
				msg = NetworkUtil.parseResult(NetworkUtil.sendReport(NestConfig.serverUrl,
						ClientData.toReport("userInfo", record).toString()));
			} catch (Exception e) {
				// Also covers an agent not initialised yet; the record is then cached.
				Logger.logException("UserIdTask", e);
			}
		}
		// Kept for a later upload unless the server accepted it.
		if (msg == null || msg.getCode() <= 0) {
			DeviceUtils.saveInfo("userInfo", record, context);
		}
	}
}
