package com.quasavex.nest.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quasavex.nest.NestAgent;
import com.quasavex.nest.NestConfig;
import com.quasavex.nest.interfaces.SendPolicy;
import com.quasavex.nest.telemetry.SessionTracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device, process and session look-ups for the agent, and the offline cache of records that
 * UploadHistoryLog sends later.
 */
public final class DeviceUtils {
	private static final String TAG = "DeviceUtils";
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private DeviceUtils() {}

	/**
	 * The first IPv4 address of an interface that is up and not loopback, or "" when there is
	 * none.
	 */
	public static String getIp(Context context) {
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!networkInterface.isUp() || networkInterface.isLoopback()) {
					continue;
				}
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Logger.logException(TAG, e);
		}
		return "";
	}

	/**
	 * The name of the running process, e.g. "com.example.app:remote"; the package name when the
	 * system does not list it.
	 */
	public static String getProcessName(Context context) {
		try {
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
			if (processes != null) {
				int pid = android.os.Process.myPid();
				for (ActivityManager.RunningAppProcessInfo process : processes) {
					if (process.pid == pid) {
						return process.processName;
					}
				}
			}
		} catch (Exception e) {
			Logger.logException(TAG, e);
		}
		return context.getPackageName();
	}

	/**
	 * The class name of the activity passed in, or "" for any other context.
	 */
	public static String getCurrentPage(Context context) {
		return context instanceof Activity ? context.getClass().getName() : "";
	}

	/**
	 * True when the active network is connected. Without ACCESS_NETWORK_STATE the state cannot be
	 * read; true is returned then, so the connection attempt itself decides and a failed send is
	 * cached.
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (!checkPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
			return true;
		}
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			Logger.logException(TAG, e);
			return false;
		}
	}

	/**
	 * The id of the current session, started by SessionTracker on resume, or "" before the first
	 * session.
	 */
	public static String getSessionId(Context context) {
		return new PrefStore(context).getString(SessionTracker.KEY_SESSION_ID, "");
	}

	/**
	 * Where an error happened: the last resumed activity, or the process name before any.
	 */
	public static String getErrorSource(Context context) {
		String activity = new PrefStore(context).getString(SessionTracker.KEY_ACTIVITY, "");
		return activity.length() > 0 ? activity : getProcessName(context);
	}

	public static boolean checkPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * The MD5 of the UTF-8 text as 32 lower-case hex digits; "" for null.
	 */
	public static String hashString(String text) {
		if (text == null) {
			return "";
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			Logger.logException(TAG, e);
			return "";
		}
	}

	public static SendPolicy getReportPolicy() {
		return NestConfig.reportPolicy;
	}

	/**
	 * Adds one record to the array named kind ("eventInfo", "errorInfo", "sessionInfo" or
	 * "userInfo") of the cache file <cacheDir>/Pico_<process>.cache. The file holds one JSON object
	 * of these arrays, which UploadHistoryLog sends and deletes. Synchronized, as records come from
	 * the agent's handler thread and from the crash handler.
	 */
	public static synchronized void saveInfo(String kind, JSONObject record, Context context) {
		String process = NestAgent.processName != null ? NestAgent.processName : getProcessName(context);
		File file = new File(context.getCacheDir(), "Pico_" + process + ".cache");
		JSONObject cache = new JSONObject();
		try {
			if (file.exists()) {
				try {
					cache = new JSONObject(readFile(file));
				} catch (JSONException e) {
					// A damaged cache cannot be sent anyway; start it again.
					Logger.logException(TAG, e);
				}
			}
			JSONArray records = cache.optJSONArray(kind);
			if (records == null) {
				records = new JSONArray();
				cache.put(kind, records);
			}
			records.put(record);
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(cache.toString().getBytes(UTF_8));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			Logger.logException(TAG, e);
		}
	}

	private static String readFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int count = in.read(data, read, data.length - read);
				if (count < 0) {
					break;
				}
				read += count;
			}
			return new String(data, 0, read, UTF_8);
		} finally {
			in.close();
		}
	}
}
