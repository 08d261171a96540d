package com.quasavex.nest.telemetry;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

import com.quasavex.nest.util.DeviceUtils;
import com.quasavex.nest.util.Logger;

/**
 * UncaughtException handler, when there is Uncaught exception, will come here.
 * <p>
 * The main operations: 1. Capture the exception information and prepare
 * reporting message packet 2. Save message offline 3. Hand the exception on to the default
 * handler that was installed before this one (on a device the platform's, which ends the app),
 * or end the process when there was none
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Lazily created singleton. setContext must be called before a crash, since the report and the
	 * offline save both use context.
	 */
	private static CrashHandler instance;
	private Context context;

	private String time;
	private String appKey;
	private String errorSource;
	/**
	 * Holds the summary-plus-trace string built on the crash thread.
	 */
	private Object stackTrace;
	private String osVersion;
	/**
	 * The default handler replaced by this one; NestAgent installs the instance right after
	 * creating it.
	 */
	private final Thread.UncaughtExceptionHandler previousHandler;

	private CrashHandler() {
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static synchronized CrashHandler getInstance() {
		if (instance != null) {
			return instance;
		} else {
			instance = new CrashHandler();
			return instance;
		}
	}

	/**
	 * Convert exception stack to string
	 */
	private static String stackTraceToString(Throwable ex) {
		StringWriter info = new StringWriter();
		PrintWriter printWriter = new PrintWriter(info);
		ex.printStackTrace(printWriter);
		printWriter.close();
		return info.toString();
	}

	/**
	 * Prepare report message packet
	 */
	private JSONObject buildReport(Context context) {
		JSONObject object = new JSONObject();
		try {
			object.put("stacktrace", stackTrace);
			object.put("time", time);
			object.put("ts", DeviceInfo.getTimestamp());
			object.put("sessionid", DeviceUtils.getSessionId(context));
			object.put("version", AppUtils.getAppVersion());
			object.put("error_source", errorSource);
			object.put("appkey", appKey);
			object.put("os_version", osVersion);
			object.put("deviceid", DeviceInfo.getDeviceModel());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void uncaughtException(final Thread thread, final Throwable throwable) {
		// Logged under the AndroidRuntime tag so the trace shows where the system normally prints
		// crashes.
		Log.e("AndroidRuntime", stackTraceToString(throwable));

		final CrashHandler crashHandler = this;
		// The report is built on a fresh thread, apart from the thread that crashed, which waits
		// for it below.
		Thread reporter = new Thread() {

			@Override
			public void run() {
				super.run();

				String errorString = stackTraceToString(throwable);
				// Splitting on "\n\t" separates the exception line from each "at ..." frame.
				String[] errorArray = errorString.split("\n\t");
				String output = "";
				// Summary of the first three stack parts, then the full trace
				for (int j = 0; j < errorArray.length; j++) {
					if (j == 0) {
						output += errorArray[j] + "\n\t";
					} else if (j == 1) {
						output += errorArray[j] + "\n\t";
					} else if (j == 2) {
						output += errorArray[j];
					}
				}
				// The summary, which is the exception line plus the first two frames, is capped at
				// 255 characters before the full trace is appended. A 300-character summary keeps
				// its first 255.
				if (output.length() > 255) {
					output = output.substring(0, 255);
					output += "\n\t";
				} else {
					output += "\n\t";
				}
				output += errorString;
				crashHandler.stackTrace = output;
				crashHandler.errorSource = DeviceUtils.getErrorSource(crashHandler.context);
				crashHandler.time = DeviceInfo.getCurrentTime();

				crashHandler.appKey = AppUtils.getMetaData("pico_app_key");
				crashHandler.osVersion = DeviceInfo.getOsVersion();

				JSONObject object = crashHandler.buildReport(crashHandler.context);
				Logger.logInfo("MyCrashHandler", errorString.toString());
				// The report is saved offline before the exception is handed on, so it is only
				// sent on a later run.
				DeviceUtils.saveInfo("errorInfo", object, crashHandler.context);
			}

		};
		reporter.start();
		try {
			// Bounded, so a report that hangs cannot keep the crash from being handed on.
			reporter.join(5000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// Handing on keeps the platform's crash handling (and a test runner's reporting); only
		// without a previous handler is the process ended here.
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, throwable);
		} else {
			Process.killProcess(Process.myPid());
		}
	}
}
