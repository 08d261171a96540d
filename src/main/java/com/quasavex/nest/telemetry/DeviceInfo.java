package com.quasavex.nest.telemetry;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.quasavex.nest.NestAgent;
import com.quasavex.nest.NestConfig;
import com.quasavex.nest.util.ClientData;
import com.quasavex.nest.util.DeviceUtils;
import com.quasavex.nest.util.Logger;
import com.quasavex.nest.util.NetworkUtil;
import com.quasavex.nest.util.PrefStore;
import com.quasavex.nest.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Static helpers read device, OS and location values for report payloads. init must run first,
 * because they use appContext and the cached system services.
 */
public class DeviceInfo {
	private Context context;
	private PrefStore storage;
	private static Context appContext;

	private static TelephonyManager telephonyManager = null;
	private static LocationManager locationManager = null;
	private static Location lastLocation = null;


	public DeviceInfo(Context context) {
		this.context = context.getApplicationContext();
		storage = new PrefStore(this.context);
	}

	/**
	 * Upper-cases only the first character, e.g. "x1" becomes "X1"; null or empty input gives "".
	 */
	private static String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	/**
	 * Keeps the application context and caches the telephony and location services. Failures are
	 * only logged, so either service may stay null.
	 */
	public static void init(Context context) {
		appContext = context.getApplicationContext();
		try {
			telephonyManager = (TelephonyManager) appContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			locationManager = (LocationManager) appContext
					.getSystemService(Context.LOCATION_SERVICE);
			BluetoothAdapter.getDefaultAdapter();
		} catch (Exception e) {
			Logger.logError("DeviceInfo", e.toString());
		}

		Logger.logInfo("DeviceInfo", "getLocation");
		// If locationManager is null this throws and is logged, leaving lastLocation null and the
		// latitude and longitude values empty.
		try {
			// Keep the first provider that has a last known location
			List<String> providers = locationManager.getAllProviders();
			for (String provider : providers) {
				// lastLocation ends as the first non-null fix in provider order, or null when no
				// provider has one.
				lastLocation = locationManager.getLastKnownLocation(provider);
				if (lastLocation != null) {
					break;
				}
			}
		} catch (Exception e) {
			Logger.logError("DeviceInfo", e.toString());
		}
	}

	/**
	 * @return string which display in the format of 'width,height'.
	 */
	public static String getResolution() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        Logger.logInfo("DeviceInfo", "getResolution()=" + dm.widthPixels + "," + dm.heightPixels);
		return dm.widthPixels + "," + dm.heightPixels;
	}

	/**
	 * @return android version string
	 */
	public static String getOsVersion() {
		String version = "";
        version = android.os.Build.VERSION.RELEASE;
        Logger.logInfo("DeviceInfo", "getOsVersion()=" + version);
		return version == null ? "" : version;
	}

	/**
	 * @return mac address
	 */

	public static String getWifiMac() {
		String rlt = "";
		try {
			WifiManager wifi = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();

			rlt = info.getMacAddress();
			rlt = rlt == null ? "" : rlt;
			Logger.logInfo("DeviceInfo", "getWifiMac()=" + rlt);
		} catch (Exception e) {
			Logger.logException("DeviceInfo", e);
			rlt = "";
		}


		return rlt;
	}

	/**
	 * Uses the US locale so the digits in the "yyyy-MM-dd HH:mm:ss" text do not depend on the
	 * device language.
	 */
	public static String getCurrentTime() {
		String timeStr = "";
		try {
			Date date = new Date();
			SimpleDateFormat df = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.US);
			timeStr = df.format(date);
		} catch (Exception exception) {
			timeStr = "";
		}
		return timeStr;
	}

	public static String getTimestamp() {
		// Epoch milliseconds as decimal text.
		return System.currentTimeMillis() + "";
	}

	public static String getDeviceModel() {

		String result = "";
		try {
			String manufacturer = Build.MANUFACTURER;
			if (manufacturer == null) {
				manufacturer = "";
			}

			String model = Build.MODEL;
			if (model == null) {
				model = "";
			}

			// The manufacturer is not repeated when the model already starts with it. Manufacturer
			// "abc" with model "abc X1" gives "Abc X1", and with model "X1" it also gives "Abc
			// X1". The match is case-sensitive, and an empty manufacturer always matches.
			if (model.startsWith(manufacturer)) {
				result = capitalize(model).trim();
			} else {
				result = (capitalize(manufacturer) + " " + model).trim();
			}
		} catch (Exception e) {
			Logger.logException("DeviceInfo", e);
		}
		return result;
	}

	public static String getDeviceId() {
		String deviceId = "";
		try {
			// Without READ_PHONE_STATE this returns "" and never calls the telephony service.
			if (!DeviceUtils.checkPermission(appContext, "android.permission.READ_PHONE_STATE")) {
				Logger.logError("DeviceInfo", "READ_PHONE_STATE "
						+ "permission should be added into AndroidManifest.xml.");
				return deviceId;
			}

			deviceId = telephonyManager.getDeviceId();
			deviceId = deviceId == null ? "" : deviceId;

		} catch (Exception e) {
			Logger.logException("DeviceInfo", e);
		}

		return deviceId;
	}

	public static String getDeviceHash() {
		String result = null;
		try {
			String combined = getDeviceId()
					+ (TextUtils.isEmpty(Build.FINGERPRINT) ? "" : null);
			result = DeviceUtils.hashString(combined);
		} catch (Exception exception) {
			Logger.logException("DeviceInfo", exception);
		}
		return result;
	}

	/**
	 * Empty string when init found no last known location.
	 */
	public static String getLatitude() {
		return lastLocation == null ? "" : String.valueOf(lastLocation.getLatitude());
	}

	public static String getLongitude() {
		return lastLocation == null ? "" : String.valueOf(lastLocation.getLongitude());
	}

	/**
	 * Prepare json and upload it.
	 */
	public final void reportDeviceInfo() {
		// Any failure while building the payload aborts the report before any network work.
		JSONObject json = null;
		try {
			json = new JSONObject();
			JSONObject baseInfo = ClientData.getBaseInfo();
			JSONObject deviceInfo = ClientData.getDeviceInfo();
			JSONObject appInfo = ClientData.getAppInfo();

			json.put("baseInfo", baseInfo);
			json.put("appInfo", appInfo);
			json.put("deviceInfo", deviceInfo);
		} catch (Exception e) {
			Logger.logException("ClientdataManager", e);
			return;
		}

		// Offline, this returns quietly and stores nothing, so hasPostInfo stays unset.
		if (!DeviceUtils.isNetworkAvailable(context)) {
			return;
		}
		AppUtils reslut = NetworkUtil.parseResult(NetworkUtil.sendReportWithTimeout(
				NestConfig.serverUrl, json.toString(), -1));
		if (reslut == null) {
			ToastUtils.show(context, "Init,Send Message Failure");
		} else if (reslut.getCode() < 0) {
			ToastUtils.show(context, "Init,Send Message Failure");
			Logger.logError("ClientdataManager", "Error Code=" + reslut.getCode()
					+ ",Message=" + reslut.getMessage());
		}
		// Only code 1 counts as success and sets the persisted hasPostInfo flag. Other
		// non-negative codes show no toast and set nothing.
		if (reslut != null && reslut.getCode() == 1) {
			Logger.logInfo("ClientdataManager",
					"device information has post");
			storage.putBoolean("hasPostInfo", true);
			NestAgent.hasPostInstalledInfo = true;
			ToastUtils.show(context, "Init,Send Message Success");
		}
	}

}
