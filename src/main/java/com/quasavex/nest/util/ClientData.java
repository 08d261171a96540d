package com.quasavex.nest.util;

import android.os.Build;

import com.quasavex.nest.NestConfig;
import com.quasavex.nest.telemetry.AppUtils;
import com.quasavex.nest.telemetry.DeviceInfo;

import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base, app and device parts of every report, under the keys NetworkUtil turns into BaseInfo,
 * AppInfo and DevInfo. AppUtils and DeviceInfo must have been initialised (NestAgent does this on
 * the first onResume).
 */
public final class ClientData {
	private static final String APP_KEY = "pico_app_key";

	private ClientData() {}

	/**
	 * ts, version, appkey and idmd5 (hash of the device id).
	 */
	public static JSONObject getBaseInfo() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("ts", DeviceInfo.getTimestamp());
		object.put("version", AppUtils.getAppVersion());
		object.put("appkey", AppUtils.getMetaData(APP_KEY));
		object.put("idmd5", DeviceInfo.getDeviceHash());
		return object;
	}

	/**
	 * imei, model, re ("width,height"), os_version, mac, language, platform, deviceid and
	 * fingerprint.
	 */
	public static JSONObject getDeviceInfo() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("imei", DeviceInfo.getDeviceId());
		object.put("model", DeviceInfo.getDeviceModel());
		object.put("re", DeviceInfo.getResolution());
		object.put("os_version", DeviceInfo.getOsVersion());
		object.put("mac", DeviceInfo.getWifiMac());
		object.put("language", Locale.getDefault().getLanguage());
		object.put("platform", NestConfig.platformName);
		object.put("deviceid", DeviceInfo.getDeviceId());
		object.put("fingerprint", Build.FINGERPRINT == null ? "" : Build.FINGERPRINT);
		return object;
	}

	/**
	 * appkey plus the entries of AppUtils.getAppInfoMap (channel, app_version, display_name,
	 * version_code, package_name, sdk_type, sdk_version, etype, debug).
	 */
	public static JSONObject getAppInfo() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("appkey", AppUtils.getMetaData(APP_KEY));
		for (Map.Entry<String, String> entry : AppUtils.getAppInfoMap().entrySet()) {
			object.put(entry.getKey(), entry.getValue());
		}
		return object;
	}

	/**
	 * Adds the base, app and device parts to an object of record arrays (as kept in the cache file)
	 * and returns it, ready for NetworkUtil.sendReport.
	 */
	public static JSONObject toReport(JSONObject records) throws JSONException {
		records.put("baseInfo", getBaseInfo());
		records.put("appInfo", getAppInfo());
		records.put("deviceInfo", getDeviceInfo());
		return records;
	}

	/**
	 * A report carrying one record in the array named kind, e.g. "eventInfo".
	 */
	public static JSONObject toReport(String kind, JSONObject record) throws JSONException {
		JSONObject records = new JSONObject();
		records.put(kind, new JSONArray().put(record));
		return toReport(records);
	}
}
