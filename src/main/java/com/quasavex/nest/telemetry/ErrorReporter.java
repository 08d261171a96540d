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
 * Reports an error text at once as an "errorInfo" record (ts, sessionid, stacktrace). When it
 * cannot be delivered it is cached for the next upload.
 */
public final class ErrorReporter {
	private final Context context;

	public ErrorReporter(Context context) {
		this.context = context;
	}

	public void report(String errorInfo) {
		JSONObject record = new JSONObject();
		try {
			record.put("ts", DeviceInfo.getTimestamp());
			record.put("sessionid", DeviceUtils.getSessionId(context));
			record.put("stacktrace", errorInfo);
		} catch (JSONException e) {
			Logger.logException("ErrorReporter", e);
			return;
		}
		AppUtils msg = null;
		if (DeviceUtils.isNetworkAvailable(context)) {
			try {
				msg = NetworkUtil.parseResult(NetworkUtil.sendReport(NestConfig.serverUrl,
						ClientData.toReport("errorInfo", record).toString()));
			} catch (Exception e) {
				// Also covers an agent not initialised yet; the record is then cached.
				Logger.logException("ErrorReporter", e);
			}
		}
		// Kept for a later upload unless the server accepted it.
		if (msg == null || msg.getCode() <= 0) {
			DeviceUtils.saveInfo("errorInfo", record, context);
		}
	}
}
