package com.quasavex.nest.telemetry;

import android.content.Context;
import android.util.Log;

import com.quasavex.nest.NestAgent;
import com.quasavex.nest.NestConfig;
import com.quasavex.nest.util.ClientData;
import com.quasavex.nest.util.Logger;
import com.quasavex.nest.util.NetworkUtil;
import com.quasavex.nest.util.ToastUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.json.JSONObject;

/**
 * Uploads cached data.
 * <p>
 * The process is:
 * 1. Read the cached file and take the data of pending
 * 2. Resend the data in the form of a new http request
 * 3. If the request was successful, delete the cached file.
 */
public final class UploadHistoryLog extends Thread {

	/** The context. */
	private Context context;

	/**
	 * Instantiates a new upload history log.
	 *
	 * @param context            the context
	 */
	public UploadHistoryLog(Context context) {
		this.context = context;
	}

	public void run() {
		// The cache file is keyed by process name: processName "app:remote" gives
		// <cacheDir>/Pico_app:remote.cache.
		String cacheFile = context.getCacheDir() + "/Pico_" + NestAgent.processName + ".cache";
		Logger.logInfo("UploadHistoryLog", "Get cache file " + cacheFile);
		try {
			File file = new File(cacheFile);
			if (file.exists()) {
				StringBuffer sb = new StringBuffer();
				FileReader fr = null;
				fr = new FileReader(file);
				BufferedReader bufreader = new BufferedReader(fr);
				String templine = null;
				// Lines are joined with no separator, so the whole file is sent as a single
				// payload, with the current base, app and device parts added.
				while ((templine = bufreader.readLine()) != null) {
					sb.append(templine);
				}
				bufreader.close();
				String result = NetworkUtil.sendReport(NestConfig.serverUrl,
						ClientData.toReport(new JSONObject(sb.toString())).toString());
				Logger.logInfo("UploadHistoryLog", "result : " + result);
				AppUtils msg = NetworkUtil.parseResult(result);

				if (msg == null) {
					ToastUtils.show(context, "Cache data send Failure");
				} else {
					// The file is deleted only on a positive code. A null result or a non-positive
					// code keeps it for a later attempt.
					if (msg.getCode() > 0) {
						file = new File(cacheFile);
						file.delete();
						Log.i("UploadHistoryLog", "The cache file delete success");
						ToastUtils.show(context, "Cache data send Success");
					}
				}
			} else {
				Logger.logDebug("UploadHistoryLog", "No history log file found!");
			}
		} catch (Exception e) {
			Logger.logException("UploadHistoryLog", e);
		}
	}
}
