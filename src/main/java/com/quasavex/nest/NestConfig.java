package com.quasavex.nest;

import com.quasavex.nest.interfaces.LogLevel;
import com.quasavex.nest.interfaces.SendPolicy;

public final class NestConfig {
	// Set enabled
	public static boolean autoLocation = false;
	public static boolean debugEnabled = false;
	public static LogLevel debugLevel = LogLevel.Debug;
	// Session time
	public static long sessionContinueMillis = 30 * 1000;
	public static SendPolicy reportPolicy = SendPolicy.INTERVAL;
	public static String urlPrefix = "test.alog.example";
	/**
	 * Host of the telemetry server, reached on port 9801. Set at init from nest.host in the app's
	 * environment.properties.
	 */
	public static String serverUrl;
	// Sent as sdk_type, etype and debug in the app record. With the REALTIME policy, events are
	// sent at once only while debug is on.
	public static String sdkType = "Android";
	public static String eventType = "Normal";
	public static boolean debug = false;
	public static String platformName = "Android";
	public static String defaultMode = "Normal";
	/**
	 * 600000 ms, or 10 minutes. It may be replaced from stored preferences at init.
	 */
	public static int intervalMillis = 10 * 60 * 1000;
	/**
	 * Preference key holding the stored policy code read by getSendPolicy.
	 */
	public static String reportPolicyKey = "reportpolicy";
	public static String intervalPostTimeKey = "IntervalPostTime";
}
