package com.quasavex.nest.telemetry;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

import com.quasavex.nest.NestConfig;
import com.quasavex.nest.util.Logger;

/**
 * A utility class.
 * <p>
 * The main functions include: obtain meta-data, application version number
 * and application info query; an instance holds a server response code and
 * message.
 */
public class AppUtils {

	/**
	 * The application-specific Context
	 */
	private static Context appContext;

	/**
	 * Initialization
	 *
	 * @param context
	 *            The application-specific Context
	 */
	public static void init(Context context) {
		// Must run before the other static methods, which all dereference appContext.
		appContext = context.getApplicationContext();
	}

	/**
	 * Read meta-data from AndroidManifest.xml, falling back to UMENG_CHANNEL.
	 *
	 * @param key
	 *            meta-data's key
	 * @return Return meta-data's value
	 */
	public static String getMetaData(String key) {
		// Falls back to UMENG_CHANNEL when the key is absent. Returns "" when neither is present
		// or the lookup throws.
		String result = "";
		try {
			ApplicationInfo appInfo = appContext.getPackageManager()
					.getApplicationInfo(appContext.getPackageName(),
							PackageManager.GET_META_DATA);
			if (appInfo != null) {
				// metaData is null when the manifest declares no meta-data. The resulting
				// exception is caught and "" is returned.
				Object object = appInfo.metaData.get(key);
				if (object == null) {
					object = appInfo.metaData.get("UMENG_CHANNEL");
					if (object == null) {
						Logger.logError("AppUtils", "Could not read "
								+ "NEST_APPKEY meta-data from AndroidManifest.xml.");
					} else {
						result = object.toString();
					}
				} else {
					result = object.toString();
				}
			}
		} catch (Exception exception) {
			Logger.logError("AppUtils",
					"Could not read NEST_APPKEY meta-data from AndroidManifest.xml." + exception);
		}
		return result;
	}

	/**
	 * Return to the application version number
	 *
	 * @return application version number
	 */
	public static String getAppVersion() {
		// versionName may be null; it is mapped to "" so callers never receive null.
		String version = "";
		try {
			version = appContext.getPackageManager().getPackageInfo(
					appContext.getPackageName(), 0).versionName;
			if (version == null) {
				version = "";
			}

		} catch (Exception e) {
			Logger.logError("AppUtils", e.toString());
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Initiate a Pico system / App version number HashMap
	 *
	 * @return HashMap
	 */
	public static Map<String, String> getAppInfoMap() {
		Map<String, String> appInfo = null;

		// If an exception is thrown partway, the partly filled map is still returned, so callers
		// must not expect every key.
		try {
			appInfo = new HashMap<String, String>();
			PackageManager pm = appContext.getPackageManager();
			PackageInfo info = pm.getPackageInfo(appContext.getPackageName(),
					PackageManager.GET_META_DATA);
			ApplicationInfo ai = info.applicationInfo;
			if (info != null) {
				appInfo.put("app_version", info.versionName);
				appInfo.put("display_name", ai.loadLabel(pm).toString());
				appInfo.put("version_code", info.versionCode + "");
				appInfo.put("package_name", info.packageName);
				appInfo.put("sdk_type", NestConfig.sdkType);
				// This is the device's Android API level, not the version of this library.
				appInfo.put("sdk_version", android.os.Build.VERSION.SDK_INT + "");
				appInfo.put("etype", NestConfig.eventType);
				appInfo.put("debug", NestConfig.debug + "");
			}
			if (ai != null) {
				String channel = "";
				// The channel prefers PRODUCT_FLAVOR, then UMENG_CHANNEL, and is "" if both are
				// absent.
				Object object = ai.metaData.get("PRODUCT_FLAVOR");
				if (object == null) {
					object = ai.metaData.get("UMENG_CHANNEL");
					if (object == null) {
						Logger.logError("AppUtils", "Could not read channel"
								+ " id  meta-data from AndroidManifest.xml.");
					} else {
						channel = object.toString();
					}
				} else {
					channel = object.toString();
				}
				appInfo.put("channel", channel);
			}
		} catch (Exception e) {
			Logger.logError("AppUtils", e.toString());
			e.printStackTrace();
		}
		return appInfo;
	}

	/**
	 * response error code
	 */
	private int code;
	/**
	 * response message
	 */
	private String message;

	/**
	 * An instance holds a parsed server response. Callers treat negative codes as errors and
	 * positive codes as success; reportDeviceInfo requires exactly 1.
	 */
	public final int getCode() {
		return code;
	}

	public final void setCode(int code) {
		this.code = code;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final String getMessage() {
		return message;
	}
}
