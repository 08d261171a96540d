package com.quasavex.nest.telemetry;

import android.content.Context;
import android.util.Log;

import com.quasavex.nest.NestAgent;
import com.quasavex.nest.NestConfig;
import com.quasavex.nest.interfaces.SendPolicy;
import com.quasavex.nest.util.DeviceUtils;
import com.quasavex.nest.util.Logger;
import com.quasavex.nest.util.NetworkUtil;
import com.quasavex.nest.util.PrefStore;

public final class ConfigManager {
	private Context context;

	public ConfigManager(Context context) {
		this.context = context;
	}

	/**
	 * Reads the report policy from the server. The message must be an integer: 0 means START, -1
	 * NOT, -2 SESSION, and any other value INTERVAL with the value in seconds. A non-positive code
	 * or a non-numeric message leaves the current policy unchanged.
	 */
	public final void applyReportPolicy() {
		if (DeviceUtils.isNetworkAvailable(context)) {
			String reslut = NetworkUtil.sendRawReport(NestConfig.serverUrl,
					AppUtils.getMetaData("pico_app_key"));
			AppUtils msg = NetworkUtil.parseResult(reslut);

			if (msg != null) {
				try {
					if (msg.getCode() > 0) {
						PrefStore storage = new PrefStore(context);
						String time = msg.getMessage();

						int newReportPolicyMode;
						try {
							newReportPolicyMode = Integer.valueOf(time);
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("ConfigManager", "ResMsg must be number !");
							return;
						}

						if (newReportPolicyMode == 0) {
							NestAgent.setDefaultReportPolicy(context,
									SendPolicy.START);
							storage.putInt(NestConfig.reportPolicyKey, newReportPolicyMode);
						} else if (newReportPolicyMode == -1) {
							NestAgent.setDefaultReportPolicy(context,
									SendPolicy.NOT);
							storage.putInt(NestConfig.reportPolicyKey, newReportPolicyMode);
						} else if (newReportPolicyMode == -2) {
							NestAgent.setDefaultReportPolicy(context,
									SendPolicy.SESSION);
							storage.putInt(NestConfig.reportPolicyKey, newReportPolicyMode);
						} else {
							NestAgent.setDefaultReportPolicy(context,
									SendPolicy.INTERVAL);
							// The raw value is stored as the policy; only the interval below is
							// clamped.
							storage.putInt(NestConfig.reportPolicyKey,
									newReportPolicyMode);

							// Interval in seconds, kept between 90 and 86400
							if (newReportPolicyMode < 90) {
								newReportPolicyMode = 90;
							} else if (newReportPolicyMode > 86400) {
								newReportPolicyMode = 86400;
							}
							// Stored in milliseconds. 30 becomes 90, giving 90000, and 100000
							// becomes 86400, giving 86400000.
							NestConfig.intervalMillis = newReportPolicyMode * 1000;
							storage.putInt(NestConfig.intervalPostTimeKey,
									newReportPolicyMode * 1000);
						}
					} else {
						Log.e("ConfigManager",
								"Exception info is : " + msg.getMessage());
					}
				} catch (Exception e) {
					Logger.logException("ConfigManager", e);
				}
			}
		}
	}
}
